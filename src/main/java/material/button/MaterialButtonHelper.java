/*
 * Builds and updates the background of a MaterialButton from a shape model, stroke, tint, ripple
 * colour and insets. updateBackground stacks a surface-colour stroke shape and a tinted fill shape
 * in a LayerDrawable and wraps it in an InsetDrawable. With USE_RIPPLE_LAYER, which the static
 * block sets to true, that is wrapped in a RippleDrawable held as layerDrawable. The getters
 * unwrap that same nesting to reach the shapes again. The public colour, stroke, inset and
 * elevation fields are only read when the background is rebuilt or its strokes are refreshed, so
 * they must be set before those calls.
 */
package material.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.galtario.sholawatazzahir.R;
import com.google.android.material.button.MaterialButton;

import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleDrawableCompat;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

public class MaterialButtonHelper {
    public static final boolean USE_RIPPLE_LAYER;
    public static final boolean isLegacyApi;
    public LayerDrawable layerDrawable;
    public boolean isInitialized = false;
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearanceModel;

    public int elevation;

    public int insetBottom;
    public int insetLeft;
    public int insetRight;

    public int insetTop;
    public boolean ignoreLayoutUpdate = false;
    public boolean useSurfaceColor = false;

    static {
        USE_RIPPLE_LAYER = true;
        // True on API 22 and lower, where setShapeAppearance rebuilds the whole background instead
        // of patching shapes in place.
        isLegacyApi = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = button;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    /**
     * Returns the ripple mask in both layouts. A RippleDrawable built from content and mask has
     * two layers, so index 1 is the mask; the three-layer stack has the mask at index 2. Returns
     * null before the background exists.
     */
    public Shapeable getInnerShape() {
        if (this.layerDrawable != null && this.layerDrawable.getNumberOfLayers() > 1) {
            if (this.layerDrawable.getNumberOfLayers() > 2) {
                return (Shapeable) this.layerDrawable.getDrawable(2);
            }
            return (Shapeable) this.layerDrawable.getDrawable(1);
        }
        return null;
    }

    // Layer 0 holds the surface-colour stroke shape, layer 1 the background shape.
    public final MaterialShapeDrawable getShapeDrawable(boolean forBackground) {
        if (this.layerDrawable == null || this.layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        if (USE_RIPPLE_LAYER) {
            // Layer 0 of the ripple is the InsetDrawable, so it is unwrapped to the inner
            // LayerDrawable. Passing true selects index 0, the stroke shape, which
            // getForegroundShape uses; false selects index 1, the fill.
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.layerDrawable.getDrawable(0)).getDrawable()).getDrawable(!forBackground ? 1 : 0);
        }
        return (MaterialShapeDrawable) this.layerDrawable.getDrawable(!forBackground ? 1 : 0);
    }

    public MaterialShapeDrawable getBackgroundShape() {
        return getShapeDrawable(false);
    }

    public final MaterialShapeDrawable getForegroundShape() {
        return getShapeDrawable(true);
    }

    public void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;

        // Setting a new background can replace the view padding with the drawable's padding, so
        // the four paddings are saved before the rebuild and restored after it.
        if (isLegacyApi && !this.ignoreLayoutUpdate) {
            int start = ViewCompat.getPaddingStart(this.button);

            int paddingTop = this.button.getPaddingTop();
            int end = ViewCompat.getPaddingEnd(this.button);

            int paddingBottom = this.button.getPaddingBottom();
            updateBackground();
            ViewCompat.setPaddingRelative(this.button, start, paddingTop, end, paddingBottom);
            return;
        }
        // On newer APIs the existing shapes get the new model and are invalidated so they redraw
        // without a rebuild.
        if (getBackgroundShape() != null) {
            MaterialShapeDrawable shapeDrawableBg = getBackgroundShape();

            shapeDrawableBg.setShapeAppearanceModel(shapeAppearanceModel);
            shapeDrawableBg.invalidateSelf();
        }
        if (getForegroundShape() != null) {
            MaterialShapeDrawable shapeDrawableFg = getForegroundShape();

            shapeDrawableFg.setShapeAppearanceModel(shapeAppearanceModel);
            shapeDrawableFg.invalidateSelf();
        }
        if (getInnerShape() != null) {
            getInnerShape().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    // Applies new top and bottom insets while keeping the content padding in place.
    public final void setVerticalInsets(int newInsetTop, int newInsetBottom) {
        int start = ViewCompat.getPaddingStart(this.button);
        int paddingTop = this.button.getPaddingTop();
        int end = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        if (!this.ignoreLayoutUpdate) {
            updateBackground();
        }
        // Shifts padding by the inset change so the content keeps its distance from the visible
        // edge. With paddingTop 20, an old inset of 6 and a new one of 10, padding becomes 24 and
        // the gap stays 14. Padding shifts even when ignoreLayoutUpdate skips the rebuild.
        ViewCompat.setPaddingRelative(this.button, start, paddingTop + newInsetTop - oldInsetTop, end, paddingBottom + newInsetBottom - oldInsetBottom);
    }

    public final void updateBackground() {
        // The visible fill: tinted by backgroundTintList and tintMode when set, and stroked with
        // strokeColor.
        MaterialShapeDrawable preFill = new MaterialShapeDrawable(this.shapeAppearanceModel);
        preFill.initializeElevationOverlay(this.button.getContext());

        preFill.setTintList(this.backgroundTintList);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            preFill.setTintMode(mode);
        }
        preFill.setStroke(this.strokeWidth, this.strokeColor);


        // Transparent fill whose stroke uses colorSurface only when useSurfaceColor is set;
        // otherwise the stroke is transparent as well.
        MaterialShapeDrawable surfaceStrokeShape = new MaterialShapeDrawable(this.shapeAppearanceModel);
        surfaceStrokeShape.setTint(Color.TRANSPARENT);
        surfaceStrokeShape.setStroke(this.strokeWidth, this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : Color.TRANSPARENT);

        Drawable insetDrawable;
        if (USE_RIPPLE_LAYER) {

            // An opaque white shape used as the ripple mask, so the ripple is clipped to the
            // button's shape.
            MaterialShapeDrawable rippleMaskDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
            this.rippleMask = rippleMaskDrawable;
            rippleMaskDrawable.setTint(Color.WHITE);

            ColorStateList colorStateList = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{surfaceStrokeShape, preFill});
            insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, insetDrawable, this.rippleMask);
            this.layerDrawable = rippleDrawable;

            // The ripple wraps the inset, so the same object becomes both layerDrawable and the
            // view background.
            insetDrawable = rippleDrawable;
        } else {
            // Without the ripple layer, the ripple is drawn as a third shape layer on top, and the
            // inset wraps the whole stack.
            RippleDrawableCompat rippleMaskDrawable = new RippleDrawableCompat(this.shapeAppearanceModel);
            this.rippleMask = rippleMaskDrawable;

            rippleMaskDrawable.setTintList(RippleUtils.sanitizeRippleDrawableColor(this.rippleColor));

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{surfaceStrokeShape, preFill, this.rippleMask});
            this.layerDrawable = layerDrawable;
            insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }

        this.button.setBackgroundDrawable(insetDrawable);
        // layerDrawable was assigned just above, so the lookup finds the new fill shape and gives
        // it the elevation.
        MaterialShapeDrawable backgroundShape = getBackgroundShape();
        if (backgroundShape != null) {

            backgroundShape.setElevation(this.elevation);
        }
    }

    /**
     * Read by updateBackground and updateTintColors; changing one has no visible effect until one
     * of those runs.
     */
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTintList;
    public ColorStateList strokeColor;
    public Drawable rippleMask;
    public ColorStateList rippleColor;
    public boolean shouldUpdate;

    public int cornerRadius;
    public int strokeWidth;


    /**
     * Refreshes stroke width and colours on the existing shapes without rebuilding. Nothing
     * changes if the background has not been built yet.
     */
    public final void updateTintColors() {
        MaterialShapeDrawable backgroundShape = getBackgroundShape();
        MaterialShapeDrawable foregroundShape = getForegroundShape();

        if (backgroundShape != null) {

            backgroundShape.setStroke(this.strokeWidth, this.strokeColor);
            if (foregroundShape != null) {
                foregroundShape.setStroke(this.strokeWidth, this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : Color.TRANSPARENT);
            }
        }
    }
}
