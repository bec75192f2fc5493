package app.colorstate;

/** sRGB, CIE XYZ and L* conversions; linear RGB and XYZ are on a 0..100 scale. */
public final class ColorMath {
    /** Linear sRGB to XYZ under D65 (IEC 61966-2-1 primaries). */
    public static final float[][] SRGB_TO_XYZ = {
            {0.4124564f, 0.3575761f, 0.1804375f},
            {0.2126729f, 0.7151522f, 0.0721750f},
            {0.0193339f, 0.1191920f, 0.9503041f}};
    static final float[][] XYZ_TO_SRGB = inverse(SRGB_TO_XYZ);

    private ColorMath() {
    }

    /** The opaque grey whose L* is lStar. */
    public static int argbFromLStar(float lStar) {
        int v = delinearized(yFromLStar(lStar));
        return 0xFF000000 | (v * 0x010101);
    }

    /** An sRGB channel 0..255 to its linear value 0..100. */
    public static float linearized(int channel) {
        float n = channel / 255.0f;
        return 100.0f * (n <= 0.04045f ? n / 12.92f : (float) Math.pow((n + 0.055) / 1.055, 2.4));
    }

    /** A linear value 0..100 to an sRGB channel, rounded and clamped to 0..255. */
    static int delinearized(double linear) {
        double n = linear / 100.0;
        double v = n <= 0.0031308 ? n * 12.92 : 1.055 * Math.pow(n, 1.0 / 2.4) - 0.055;
        return (int) Math.max(0, Math.min(255, Math.round(v * 255.0)));
    }

    /** CIE L* to relative luminance Y on 0..100. */
    static double yFromLStar(double lStar) {
        double f = (lStar + 16.0) / 116.0;
        return 100.0 * (lStar > 8.0 ? f * f * f : lStar * 27.0 / 24389.0);
    }

    static int argbFromXyz(double[] xyz) {
        double[] rgb = mul(XYZ_TO_SRGB, xyz);
        return 0xFF000000 | (delinearized(rgb[0]) << 16) | (delinearized(rgb[1]) << 8) | delinearized(rgb[2]);
    }

    static double[] mul(float[][] m, double[] v) {
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) {
            r[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        }
        return r;
    }

    /** Inverse of a 3x3 matrix: the adjugate (cyclic cofactors) over the determinant. */
    static float[][] inverse(float[][] m) {
        double[][] adj = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                int i1 = (i + 1) % 3, i2 = (i + 2) % 3, k1 = (k + 1) % 3, k2 = (k + 2) % 3;
                adj[k][i] = (double) m[i1][k1] * m[i2][k2] - (double) m[i1][k2] * m[i2][k1];
            }
        }
        double det = m[0][0] * adj[0][0] + m[0][1] * adj[1][0] + m[0][2] * adj[2][0];
        float[][] r = new float[3][3];
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                r[i][k] = (float) (adj[i][k] / det);
            }
        }
        return r;
    }
}
