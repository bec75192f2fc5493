/*
 * Builds an overlay's close control: a FrameLayout wrapping an ImageButton whose icon, padding,
 * size and fade-in all come from runtime flags and the supplied CloseStyle. The icon falls back to
 * the platform btn_dialog drawable whenever the style flag is empty or "default", the ad resources
 * are null, or no styled drawable was loaded. Both the frame and the inner button send clicks to
 * onClick, which forwards them to the CloseListener. setCloseVisible toggles the button and, when
 * fade-in is enabled, stops any running fade.
 */
package ads.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galtario.sholawatazzahir.R;

import config.DisplayUtil;
import config.FlagRegistry;
import config.Flags;

import runtime.AdRuntime;

import util.AdLog;

/**
 * This class contains a close button that a user clicks to exit an overlay ad.
 */
public final class CloseButton extends FrameLayout implements View.OnClickListener {
    public final ImageButton closeButton;
    public final CloseListener listener;

    public CloseButton(Context context, CloseStyle closeStyle, CloseListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(this);
        this.closeButton = new ImageButton(context);
        String closeStyleFlag = FlagRegistry.instance.reader.get(Flags.CLOSE_BUTTON_STYLE);
        if (TextUtils.isEmpty(closeStyleFlag) || "default".equals(closeStyleFlag)) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
        } else {
            Resources adResources = AdRuntime.instance.resourceLoader.getResources();
            if (adResources != null) {
                // Stays null for any flag value other than "white" or "black", or when the
                // drawable lookup throws, so both cases take the default-icon branch below.
                Drawable drawable = null;
                try {
                    if ("white".equals(closeStyleFlag)) {
                        drawable = adResources.getDrawable(R.drawable.admob_close_button_white_circle_black_cross);
                    } else if ("black".equals(closeStyleFlag)) {
                        drawable = adResources.getDrawable(R.drawable.admob_close_button_black_circle_white_cross);
                    }
                } catch (Resources.NotFoundException unused) {
                    AdLog.warn("Close button resource not found, falling back to default.");
                }
                if (drawable == null) {
                    this.closeButton.setImageResource(android.R.drawable.btn_dialog);
                } else {
                    this.closeButton.setImageDrawable(drawable);
                    // CENTER keeps the styled drawable at its own size inside the padded button
                    // instead of stretching it.
                    this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else {
                this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            }
        }
        // Transparent background leaves only the icon visible, so the padding adds tap area
        // without visible chrome.
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setOnClickListener(this);
        int left = closeStyle.paddingLeft;
        Resources resources = context.getResources();
        int leftPx = DisplayUtil.dpToPx(resources.getDisplayMetrics(), left);
        // Top padding is always zero; the style supplies only left, right and bottom.
        int topPx = DisplayUtil.dpToPx(resources.getDisplayMetrics(), 0);
        int right = closeStyle.paddingRight;
        int rightPx = DisplayUtil.dpToPx(resources.getDisplayMetrics(), right);
        int bottom = closeStyle.paddingBottom;
        this.closeButton.setPadding(leftPx, topPx, rightPx, DisplayUtil.dpToPx(resources.getDisplayMetrics(), bottom));
        this.closeButton.setContentDescription("Interstitial close button");
        // Width and height are summed in dp before conversion, e.g. size 32 with paddings 8/8/8
        // gives a 48dp by 40dp touch area, centered in the frame.
        int width = closeStyle.paddingLeft + closeStyle.size + closeStyle.paddingRight;
        int widthPx = DisplayUtil.dpToPx(resources.getDisplayMetrics(), width);
        int height = closeStyle.paddingBottom + closeStyle.size;
        addView(this.closeButton, new FrameLayout.LayoutParams(widthPx, DisplayUtil.dpToPx(resources.getDisplayMetrics(), height), Gravity.CENTER));
        // A duration of zero or less skips the fade, and the button appears fully opaque at once.
        long fadeInDuration = FlagRegistry.instance.reader.get(Flags.CLOSE_BUTTON_FADE_IN_DURATION).longValue();
        if (fadeInDuration > 0) {
            boolean fadeListenerEnabled = FlagRegistry.instance.reader.get(Flags.CLOSE_BUTTON_FADE_LISTENER_ENABLED).booleanValue();
            FadeListener fadeListener = null;
            if (fadeListenerEnabled) {
                fadeListener = new FadeListener(this);
            }
            // Starts transparent so the animation rises from 0 to 1 over fadeInDuration
            // milliseconds; the listener is null unless its own flag is on.
            this.closeButton.setAlpha(0.0f);
            this.closeButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(fadeListener);
        }
    }

    /**
     * true sets the button GONE; false makes it VISIBLE again without restarting any fade.
     */
    public final void setCloseVisible(boolean hidden) {
        if (hidden) {
            this.closeButton.setVisibility(View.GONE);
            if (FlagRegistry.instance.reader.get(Flags.CLOSE_BUTTON_FADE_IN_DURATION).longValue() <= 0) {
                return;
            }
            // Only done when a fade was configured, so a pending alpha animation cannot keep
            // running on a button that is GONE.
            this.closeButton.animate().cancel();
            this.closeButton.clearAnimation();
            return;
        }
        this.closeButton.setVisibility(View.VISIBLE);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CloseListener closeListener = this.listener;
        // A null listener makes clicks a no-op.
        if (closeListener != null) {
            closeListener.onCloseClick();
        }
    }
}
