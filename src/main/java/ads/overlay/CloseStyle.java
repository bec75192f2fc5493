package ads.overlay;

/**
 * The close button's padding and icon size, in dp.
 */
public final class CloseStyle {
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;
    public final int size;

    public CloseStyle(int paddingLeft, int paddingRight, int paddingBottom, int size) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.size = size;
    }
}
