/*
 * A checkbox that applies the Material theme overlay and default style, takes a buttonTint from
 * XML, and can tint itself from theme colours instead. The theme-colour list is built once, cached
 * in materialThemeTintList, and keyed by the four enabled and checked combinations in
 * checkboxStates. onAttachedToWindow applies it only when useMaterialThemeColors is set and no
 * button tint exists, so an explicit buttonTint takes precedence.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.galtario.sholawatazzahir.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES;

    public static final int[][] checkboxStates;
    public ColorStateList materialThemeTintList;
    public boolean useMaterialThemeColors;

    static {
        // ColorStateList uses the first state set that matches, so order matters; a negative id
        // means that state is absent. The order is enabled and checked, enabled and unchecked,
        // disabled and checked, disabled and unchecked.
        checkboxStates = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
        DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        // The context is wrapped before super, so getContext returns the overlay-themed context
        // used for the attribute lookups below.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, DEF_STYLE_RES), attributeSet, R.attr.checkboxStyle);
        Context themedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, com.google.android.material.R.styleable.MaterialCheckBox, R.attr.checkboxStyle, DEF_STYLE_RES);
        if (attributes.hasValue(com.google.android.material.R.styleable.MaterialCheckBox_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(themedContext, attributes, com.google.android.material.R.styleable.MaterialCheckBox_buttonTint));
        }
        this.useMaterialThemeColors = attributes.getBoolean(com.google.android.material.R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray is recycled only after every attribute has been read.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later theme changes do not alter the cached colours.
        if (this.materialThemeTintList == null) {
            int[][] states = checkboxStates;
            int[] colors = new int[states.length];
            int activatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
            int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            // Each colour is layered over the surface colour at the given alpha: full activated
            // colour when enabled and checked, onSurface at 0.54 when enabled and unchecked, and
            // onSurface at 0.38 for both disabled states.
            colors[0] = MaterialColors.layer(surfaceColor, activatedColor, 1.0f);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            this.materialThemeTintList = new ColorStateList(states, colors);
        }
        return this.materialThemeTintList;
    }

    @Override // android.widget.CompoundButton, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Passing false clears the button tint entirely, including one that came from XML.
            setButtonTintList(null);
        }
    }
}
