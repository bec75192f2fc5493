/*
 * Robolectric tests of ColorStateListInflater.createFromXml on selector resources from the app and
 * the platform. Results are compared with values worked out from AppTheme attributes and with the
 * platform's own inflation. The tests cover per-state colours with alpha, theme colours with
 * disabledAlpha, lStar lightness changes, and two malformed documents that must raise
 * XmlPullParserException.
 */
package app.colorstate;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Xml;

import androidx.core.graphics.ColorUtils;

import com.galtario.sholawatazzahir.R;

import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** ColorStateListInflater on real selector resources (states, alpha, L*) and on bad documents. */
@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest {
    private static final int PRESSED = android.R.attr.state_pressed, SELECTED = android.R.attr.state_selected;
    private Context c;
    private Resources r;

    @Before
    public void setUp() {
        c = RuntimeEnvironment.getApplication();
        // The selectors reference theme attributes such as colorPrimary, which resolve through
        // this theme.
        c.setTheme(R.style.AppTheme);
        r = c.getResources();
    }

    private ColorStateList inflate(int id) throws Exception {
        return ColorStateListInflater.createFromXml(r, r.getXml(id), c.getTheme());
    }

    private TypedArray theme(int... attrs) {
        return c.obtainStyledAttributes(attrs);
    }

    @Test
    public void statesMapToScaledColors() throws Exception {
        ColorStateList ripple = inflate(R.color.mtrl_bottom_nav_ripple_color);
        ColorStateList platform = r.getColorStateList(R.color.mtrl_bottom_nav_ripple_color, c.getTheme());
        TypedArray t = theme(R.attr.colorPrimary, R.attr.colorOnSurface);
        // The masks drop the alpha byte, so the expected values can add their own alpha on top.
        int primary = t.getColor(0, 0) & 0xFFFFFF, onSurface = t.getColor(1, 0) & 0xFFFFFF;
        int[][] states = {{PRESSED}, {android.R.attr.state_focused}, {PRESSED, SELECTED}, {SELECTED}, {}};
        // Each expected colour is a theme RGB with an alpha byte: 20 and 31 for the pressed and
        // focused ripples, 20 for pressed-and-selected primary, and 0 for the selected and default
        // entries, since their masked values carry no alpha.
        int[] expected = {20 << 24 | onSurface, 31 << 24 | onSurface, 20 << 24 | primary, primary, onSurface};
        for (int i = 0; i < states.length; i++) {
            assertEquals(expected[i], ripple.getColorForState(states[i], 0));
            // Each state is also compared with the platform's inflation; its default is 1 rather
            // than 0, so a state that matches no entry cannot pass by returning the default.
            assertEquals(platform.getColorForState(states[i], 1), ripple.getColorForState(states[i], 0));
        }
        ColorStateList text = inflate(R.color.abc_btn_colored_text_material);
        t = theme(android.R.attr.textColorPrimary, android.R.attr.textColorPrimaryInverse, android.R.attr.disabledAlpha);
        int disabled = t.getColorStateList(0).getDefaultColor();
        // The disabled colour's alpha is multiplied by the theme's disabledAlpha and rounded; for
        // example, 255 × 0.5 = 127.5 rounds to 128.
        int alpha = Math.round((disabled >>> 24) * t.getFloat(2, 0));
        // An empty state set falls to the disabled entry, which keeps the RGB of textColorPrimary.
        assertEquals(alpha << 24 | disabled & 0xFFFFFF, text.getColorForState(new int[0], 0));
        assertEquals(t.getColorStateList(1).getDefaultColor(), text.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
    }

    @Test
    public void lStarMovesLightnessKeepingHue() throws Exception {
        // A platform colour resource that uses lStar, looked up by name.
        int color = inflate(r.getIdentifier("overview_background", "color", "android")).getDefaultColor();
        double[] lab = new double[3];
        ColorUtils.colorToLAB(color, lab);
        // lStar changes only lightness: L* lands within 1 of 87, alpha stays full, and the Cam hue
        // stays within 2 of the base system_neutral2_500 colour.
        assertEquals(87, lab[0], 1);
        assertEquals(0xFF, color >>> 24);
        assertEquals(Cam.fromInt(r.getColor(android.R.color.system_neutral2_500, null)).hue, Cam.fromInt(color).hue, 2);
    }

    @Test
    public void badDocumentsThrow() {
        // Each case pairs a document with a regex its message must match: a root tag other than a
        // selector, and a document that holds only a comment and no start tag.
        String[][] cases = {{"<shape/>", ".*invalid color state list tag shape"}, {"<!-- none -->", "No start tag found"}};
        for (String[] xml : cases) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml[0]));
                ColorStateListInflater.createFromXml(r, parser, null);
                fail(xml[0]);
            } catch (Exception e) {
                // fail() throws AssertionError, which is not an Exception, so a case that does not
                // throw escapes this catch and fails the test.
                assertTrue(e.getMessage(), e instanceof XmlPullParserException && e.getMessage().matches(xml[1]));
            }
        }
    }
}
