/*
 * Robolectric tests of CloseButton built with CloseStyle(4, 4, 4, 32). They check the pixel layout
 * params and padding produced from that style, that clicks on the wrapper or the inner image reach
 * a CloseListener, how setCloseVisible maps to visibility, which icon the CLOSE_BUTTON_STYLE flag
 * picks, and how the fade flags drive alpha and the animator listener.
 */
package ads.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.*;
import android.widget.*;
import com.galtario.sholawatazzahir.R;
import config.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import runtime.AdRuntime;

/** CloseButton: sizing from CloseStyle, clicks, visibility, style and fade flags. */
@RunWith(RobolectricTestRunner.class)
public class CloseButtonTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private int clicks;

    @Before
    public void reset() {
        // Both singletons are process-wide and are read when a button is built, so without this
        // one test's flags or resources would change the next test's icons and fades.
        FlagRegistry.instance.values.clear();
        AdRuntime.instance.resourceLoader.resources = null;
    }

    private CloseButton button(CloseListener listener) {
        // Every test uses this style; at xhdpi, a density of 2, the asserted 80x72 px size is
        // 40x36 dp and the 8 px side padding is 4 dp.
        return new CloseButton(ctx, new CloseStyle(4, 4, 4, 32), listener);
    }

    private static void flag(Flags.Flag<?> f, Object v) {
        FlagRegistry.instance.values.put(f, v);
    }

    private static void show(View v) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(v);
    }

    private static int icon(CloseButton b) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can
        // be identified without comparing bitmaps.
        return shadowOf(b.closeButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizedInPxFromStyleAndClicksReachListener() {
        CloseButton b = button(() -> clicks++);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.closeButton.getLayoutParams();
        assertEquals(80, lp.width);
        assertEquals(72, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        View i = b.closeButton;
        assertEquals("8 0 8 8", i.getPaddingLeft() + " " + i.getPaddingTop() + " " + i.getPaddingRight() + " " + i.getPaddingBottom());
        // With no ad resources set, the platform dialog-button drawable is the fallback icon.
        assertEquals(android.R.drawable.btn_dialog, icon(b));
        // Both the outer button and the image deliver a click to the listener, so the count
        // reaches 2.
        b.performClick();
        i.performClick();
        assertEquals(2, clicks);
        // true hides the image (GONE) and false shows it (VISIBLE).
        b.setCloseVisible(true);
        assertEquals(View.GONE, i.getVisibility());
        b.setCloseVisible(false);
        assertEquals(View.VISIBLE, i.getVisibility());
        // With a null listener, both clicks must return without throwing; the test has no
        // assertion after them.
        b = button(null);
        b.performClick();
        b.closeButton.performClick();
    }

    @Test
    public void styleFlagPicksAdIconWhenAdResourcesAreSet() {
        flag(Flags.CLOSE_BUTTON_STYLE, "white");
        // The style flag has no effect until ad resources are set, so the fallback icon stays.
        assertEquals(android.R.drawable.btn_dialog, icon(button(null)));
        AdRuntime.instance.resourceLoader.resources = ctx.getResources();
        CloseButton b = button(null);
        assertEquals(R.drawable.admob_close_button_white_circle_black_cross, icon(b));
        // The styled icons are drawn unscaled and centred in the image view.
        assertEquals(ImageView.ScaleType.CENTER, b.closeButton.getScaleType());
        flag(Flags.CLOSE_BUTTON_STYLE, "black");
        assertEquals(R.drawable.admob_close_button_black_circle_white_cross, icon(button(null)));
        flag(Flags.CLOSE_BUTTON_STYLE, "red");
        // A style value other than white or black falls back to the platform icon, even with ad
        // resources set.
        assertEquals(android.R.drawable.btn_dialog, icon(button(null)));
    }

    @Test
    public void fadeFlagsFadeInAndAttachListener() {
        // Without a fade duration flag, the image starts fully opaque.
        assertEquals(1f, button(null).closeButton.getAlpha(), 0);
        flag(Flags.CLOSE_BUTTON_FADE_IN_DURATION, 100L);
        CloseButton b = button(null);
        show(b);
        // With a duration set, attaching to a window starts the image at alpha 0, and no listener
        // is set on its animator.
        assertEquals(0f, b.closeButton.getAlpha(), 0);
        assertNull(ReflectionHelpers.getField(b.closeButton.animate(), "mListener"));
        // Advancing the main looper 200 ms, past the 100 ms duration, lets the fade finish at
        // alpha 1.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1f, b.closeButton.getAlpha(), 0);
        flag(Flags.CLOSE_BUTTON_FADE_LISTENER_ENABLED, true);
        b = button(null);
        show(b);
        // With the listener flag on, the animator carries a FadeListener, and hiding the button
        // then fades the image back to alpha 0.
        assertTrue(ReflectionHelpers.getField(b.closeButton.animate(), "mListener") instanceof FadeListener);
        b.setCloseVisible(true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0f, b.closeButton.getAlpha(), 0);
    }
}
