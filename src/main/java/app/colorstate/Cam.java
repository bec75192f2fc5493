package app.colorstate;

/** A colour in CAM16 (Li et al. 2017): hue angle, chroma, lightness J and CAM16-UCS J*, a*, b*. */
public final class Cam {
    public final float hue;
    public final float chroma;
    public final float j;
    public final float jStar;
    public final float aStar;
    public final float bStar;

    private Cam(double j, double chroma, double hue, ViewingConditions vc) {
        this.j = (float) j;
        this.chroma = (float) chroma;
        this.hue = (float) hue;
        double mStar = Math.log1p(0.0228 * chroma * vc.flRoot) / 0.0228;
        double rad = Math.toRadians(hue);
        jStar = (float) (1.7 * j / (1.0 + 0.007 * j));
        aStar = (float) (mStar * Math.cos(rad));
        bStar = (float) (mStar * Math.sin(rad));
    }

    /** The colour with lightness j, chroma c and hue h (degrees) under the default conditions. */
    public static Cam fromJch(float j, float c, float h) {
        return new Cam(j, c, h, ViewingConditions.DEFAULT);
    }

    /** The appearance of an sRGB colour under the default conditions; alpha is ignored. */
    public static Cam fromInt(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        double[] linear = {ColorMath.linearized((argb >> 16) & 0xFF), ColorMath.linearized((argb >> 8) & 0xFF), ColorMath.linearized(argb & 0xFF)};
        double[] rgb = ColorMath.mul(ViewingConditions.M16, ColorMath.mul(ColorMath.SRGB_TO_XYZ, linear));
        double[] ra = new double[3];
        for (int i = 0; i < 3; i++) {
            ra[i] = vc.adapt(rgb[i] * vc.rgbD[i]);
        }
        double a = ra[0] + (-12.0 * ra[1] + ra[2]) / 11.0;
        double b = (ra[0] + ra[1] - 2.0 * ra[2]) / 9.0;
        double h = Math.toDegrees(Math.atan2(b, a));
        if (h < 0) {
            h += 360.0;
        }
        double achromatic = Math.max(0.0, (2.0 * ra[0] + ra[1] + 0.05 * ra[2] - 0.305) * vc.nbb);
        double j = 100.0 * Math.pow(achromatic / vc.aw, vc.c * vc.z);
        double et = (Math.cos(Math.toRadians(h) + 2.0) + 3.8) / 4.0;
        double t = 50000.0 / 13.0 * vc.nc * vc.ncb * et * Math.hypot(a, b) / (ra[0] + ra[1] + 1.05 * ra[2]);
        double c = Math.pow(t, 0.9) * Math.sqrt(j / 100.0) * Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73);
        return new Cam(j, c, h, vc);
    }

    /** This colour as opaque sRGB under vc; out-of-gamut channels are clamped. */
    public int viewed(ViewingConditions vc) {
        double h = Math.toRadians(hue);
        double cos = Math.cos(h);
        double sin = Math.sin(h);
        double t = chroma == 0 || j == 0 ? 0.0
                : Math.pow(chroma / (Math.sqrt(j / 100.0) * Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73)), 1.0 / 0.9);
        double et = (Math.cos(h + 2.0) + 3.8) / 4.0;
        // p2 = 2R'a + G'a + B'a/20 from the achromatic response.
        double p2 = vc.aw * Math.pow(j / 100.0, 1.0 / (vc.c * vc.z)) / vc.nbb + 0.305;
        // Magnitude of (a, b), solved from t = p1 * |ab| / (R'a + G'a + 21/20 B'a).
        double p1 = 50000.0 / 13.0 * vc.nc * vc.ncb * et;
        double r = t * p2 / (p1 + t * (671.0 * cos + 6588.0 * sin) / 1403.0);
        double a = r * cos;
        double b = r * sin;
        double[] ra = {460.0 * p2 + 451.0 * a + 288.0 * b, 460.0 * p2 - 891.0 * a - 261.0 * b, 460.0 * p2 - 220.0 * a - 6300.0 * b};
        double[] rgb = new double[3];
        for (int i = 0; i < 3; i++) {
            rgb[i] = vc.unadapt(ra[i] / 1403.0) / vc.rgbD[i];
        }
        return ColorMath.argbFromXyz(ColorMath.mul(ViewingConditions.M16_INV, rgb));
    }
}
