package app.colorstate;

/** CAM16 viewing conditions (Li et al. 2017): the values that depend only on the surround. */
public final class ViewingConditions {
    /** XYZ to CAM16 cone responses (M16). */
    static final float[][] M16 = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};
    static final float[][] M16_INV = ColorMath.inverse(M16);

    /** sRGB: D65 white, adapting luminance 200/pi * Y(L* 50)/100, background L* 50, average surround. */
    public static final ViewingConditions DEFAULT =
            new ViewingConditions(200.0 / Math.PI * ColorMath.yFromLStar(50.0) / 100.0, 50.0, 0.69, false);

    final double n, aw, nbb, ncb, c, nc, fl, flRoot, z;
    final double[] rgbD = new double[3];

    ViewingConditions(double la, double backgroundLStar, double c, boolean discounting) {
        // D65 white as the sRGB matrix gives it (Y = 100), in cone responses.
        double[] white = ColorMath.mul(M16, ColorMath.mul(ColorMath.SRGB_TO_XYZ, new double[] {100, 100, 100}));
        // F (= Nc) interpolated from the surround table: dark 0.525/0.8, dim 0.59/0.9, average 0.69/1.0.
        double f = c >= 0.59 ? 0.9 + (c - 0.59) : 0.8 + (c - 0.525) / 0.65;
        this.c = c;
        nc = f;
        double d = discounting ? 1.0 : Math.max(0.0, Math.min(1.0, f * (1.0 - Math.exp((-la - 42.0) / 92.0) / 3.6)));
        double k = 1.0 / (5.0 * la + 1.0);
        double k4 = k * k * k * k;
        fl = k4 * la + 0.1 * (1.0 - k4) * (1.0 - k4) * Math.cbrt(5.0 * la);
        flRoot = Math.pow(fl, 0.25);
        n = ColorMath.yFromLStar(backgroundLStar) / 100.0;
        z = 1.48 + Math.sqrt(n);
        nbb = 0.725 / Math.pow(n, 0.2);
        ncb = nbb;
        double[] weights = {2.0, 1.0, 0.05};
        double sum = 0.0;
        for (int i = 0; i < 3; i++) {
            rgbD[i] = d * 100.0 / white[i] + 1.0 - d;
            sum += weights[i] * adapt(white[i] * rgbD[i]);
        }
        aw = (sum - 0.305) * nbb;
    }

    /** Post-adaptation non-linear compression, including the +0.1 offset. */
    double adapt(double x) {
        double p = Math.pow(fl * Math.abs(x) / 100.0, 0.42);
        return Math.signum(x) * 400.0 * p / (p + 27.13) + 0.1;
    }

    /** Inverse of adapt. */
    double unadapt(double y) {
        double x = Math.abs(y - 0.1);
        return Math.signum(y - 0.1) * 100.0 / fl * Math.pow(27.13 * x / (400.0 - x), 1.0 / 0.42);
    }
}
