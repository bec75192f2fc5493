package ads.overlay;

/**
 * Told when the user taps the close button.
 */
public interface CloseListener {
    void onCloseClick();
}
