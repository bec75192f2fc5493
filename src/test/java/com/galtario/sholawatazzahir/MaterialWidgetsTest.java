/*
 * Robolectric tests for two widget classes, each built inside an About activity. MaterialCheckBox
 * is built from a one-attribute AttributeSet and the test checks which button tint list it takes
 * on from theme colours, from an explicit tint, or from neither. MaterialButtonHelper is driven
 * through its public fields and updateBackground(), then the layered drawable it puts on a
 * MaterialButton is taken apart to check insets, shapes, elevation and stroke. The test then
 * changes the shape and the vertical insets and checks how padding and background respond.
 */
package com.galtario.sholawatazzahir;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.*;
import android.graphics.drawable.*;
import android.util.TypedValue;
import com.galtario.sholawatazzahir.Activity.About;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.*;
import material.button.MaterialButtonHelper;
import material.checkbox.MaterialCheckBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** MaterialCheckBox theme tint and MaterialButtonHelper's layered background. */
@RunWith(RobolectricTestRunner.class)
public class MaterialWidgetsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(About.class).setup().get();

    /**
     * Builds a check box from exactly one attribute and adds it to the activity so it has a window
     * and a themed context.
     */
    private MaterialCheckBox box(int attr, String value) {
        MaterialCheckBox box = new MaterialCheckBox(activity, Robolectric.buildAttributeSet().addAttribute(attr, value).build());
        activity.addContentView(box, new android.view.ViewGroup.LayoutParams(10, 10));
        return box;
    }

    @Test
    public void checkBoxTintsWithThemeColours() {
        MaterialCheckBox box = box(R.attr.useMaterialThemeColors, "true");
        ColorStateList tint = box.getButtonTintList();
        TypedValue activated = new TypedValue();
        box.getContext().getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        int on = android.R.attr.state_enabled, checked = android.R.attr.state_checked;
        // With theme colours on, the enabled and checked state takes the theme's
        // colorControlActivated colour.
        assertEquals(activated.data, tint.getColorForState(new int[]{on, checked}, 0));
        int unchecked = tint.getColorForState(new int[]{on}, 0), disabled = tint.getColorForState(new int[]{}, 0);
        assertNotEquals(unchecked, disabled);
        // Using 1 as the fallback here, unlike the 0 above, shows the checked-but-disabled state
        // matches the disabled colour instead of both calls returning a default.
        assertEquals(disabled, tint.getColorForState(new int[]{checked}, 1));
        box.setUseMaterialThemeColors(false);
        // Turning theme colours off clears the tint list; an explicit buttonTint is used as given,
        // and a false attribute leaves no tint.
        assertNull(box.getButtonTintList());
        assertEquals(Color.GREEN, box(R.attr.buttonTint, "#FF00FF00").getButtonTintList().getDefaultColor());
        assertNull(box(R.attr.useMaterialThemeColors, "false").getButtonTintList());
    }

    @Test
    public void buttonBackgroundLayersShapesAndInsets() {
        MaterialButton button = new MaterialButton(activity);
        ShapeAppearanceModel cut = ShapeAppearanceModel.builder().setAllCornerSizes(2).build();
        MaterialButtonHelper helper = new MaterialButtonHelper(button, ShapeAppearanceModel.builder().build());
        helper.insetTop = 2;
        helper.insetBottom = 4;
        helper.elevation = 5;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.updateBackground();
        // The background is a ripple whose layer 0 is an inset wrapping the shapes and whose layer
        // 1 is the inner shape.
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        InsetDrawable inset = (InsetDrawable) ripple.getDrawable(0);
        Rect pad = new Rect();
        inset.getPadding(pad);
        // The inset's padding matches insetTop 2 and insetBottom 4, with no horizontal inset.
        assertEquals(new Rect(0, 2, 0, 4), pad);
        LayerDrawable shapes = (LayerDrawable) inset.getDrawable();
        assertEquals(2, shapes.getNumberOfLayers());
        assertSame(shapes.getDrawable(0), helper.getForegroundShape());
        MaterialShapeDrawable bg = helper.getBackgroundShape();
        assertSame(shapes.getDrawable(1), bg);
        assertSame(ripple.getDrawable(1), helper.getInnerShape());
        // Elevation and stroke colour are applied to the background shape, layer 1 of the shape
        // stack.
        assertEquals(5f, bg.getElevation(), 0);
        assertEquals(helper.strokeColor, bg.getStrokeColor());

        // One shape model is pushed into all three shapes as the same instance.
        helper.setShapeAppearance(cut);
        assertSame(cut, bg.getShapeAppearanceModel());
        assertSame(cut, helper.getForegroundShape().getShapeAppearanceModel());
        assertSame(cut, helper.getInnerShape().getShapeAppearanceModel());

        int top = button.getPaddingTop(), bottom = button.getPaddingBottom();
        helper.setVerticalInsets(10, 1);
        // Insets move from 2 and 4 to 10 and 1, so top padding grows by 8 (10-2) and bottom
        // padding shrinks by 3 (1-4).
        assertEquals(top + 8, button.getPaddingTop());
        assertEquals(bottom - 3, button.getPaddingBottom());
        ((InsetDrawable) ((LayerDrawable) button.getBackground()).getDrawable(0)).getPadding(pad);
        assertEquals(new Rect(0, 10, 0, 1), pad);
        Drawable kept = button.getBackground();
        // With layout updates ignored, the background instance is kept, but the padding still
        // moves by the change in inset: 12-10 = 2, so top padding ends 10 above where it began.
        helper.ignoreLayoutUpdate = true;
        helper.setVerticalInsets(12, 1);
        assertSame(kept, button.getBackground());
        assertEquals(top + 10, button.getPaddingTop());
    }
}
