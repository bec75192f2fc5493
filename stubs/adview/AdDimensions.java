// Stand-in for AdMob's ad size, in dp.
package adview;

public final class AdDimensions {
    public static final AdDimensions STANDARD = new AdDimensions(320, 50);
    public static final AdDimensions MEDIUM_RECTANGLE = new AdDimensions(300, 250);
    /**
     * INVALID is -1 by -1 in this stub, while AdMob's AdSize.INVALID is 0 by 0.
     */
    public static final AdDimensions INVALID = new AdDimensions(-1, -1);

    public final int width;
    public final int height;
    public boolean adaptive;

    public AdDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
