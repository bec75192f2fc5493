// Stand-in for AdMob's ad request; it carries nothing.
package adview;

public final class AdLoadRequest {
    public AdLoadRequest(Builder builder) {
    }

    public static final class Builder {
    }
}
