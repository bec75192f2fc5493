package ads.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the close button's fade-in and leaves the button fully opaque when it ends.
 */
public final class FadeListener extends AnimatorListenerAdapter {
    private final CloseButton button;

    public FadeListener(CloseButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.closeButton.setAlpha(1.0f);
    }
}
