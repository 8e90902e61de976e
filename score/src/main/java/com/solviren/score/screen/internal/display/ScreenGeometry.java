package com.solviren.score.screen.internal.display;

/**
 * View-direction geometry for a screen, plus the header row that marks a map's top face.
 */
public final class ScreenGeometry {

    private ScreenGeometry() {}

    /**
     * A unit view direction: yaw 0 looks down +Z, yaw 90 looks down -X, pitch +90 looks down.
     */
    public static double[] dir(double yaw, double pitch) {
        // Yaw 0, pitch 0 gives {0, 0, 1}; the result is always unit length since sin² + cos² = 1
        // on each angle.
        double ry = Math.toRadians(yaw);
        double rp = Math.toRadians(pitch);
        return new double[] {-Math.sin(ry) * Math.cos(rp), -Math.sin(rp), Math.cos(ry) * Math.cos(rp)};
    }

    /** The view's +U axis: the horizontal direction pointing screen-right when facing the screen. */
    public static double[] right(double yaw, double pitch) {
        // Crossing with world +Y yields the rightward horizontal; at yaw 0 this is (0,0,1) ×
        // (0,1,0) = {-1, 0, 0}.
        double[] r = cross(dir(yaw, pitch), new double[] {0, 1, 0});
        double n = len(r);
        // At pitch ±90 the view is parallel to +Y and the cross product vanishes, so it can't be
        // normalised.
        if (n < 1.0e-9) {
            double ry = Math.toRadians(yaw);
            return new double[] {-Math.cos(ry), 0, -Math.sin(ry)}; // straight up/down: fall back to yaw's right
        }
        return scale(r, 1 / n);
    }

    /** The view's +V axis: the direction pointing screen-up when facing the screen. */
    public static double[] up(double yaw, double pitch) {
        // Right × forward gives screen-up; at yaw 0, pitch 0 this is {0, 1, 0}.
        return cross(right(yaw, pitch), dir(yaw, pitch));
    }

    /**
     * Where the view ray lands on the plane facing the anchor direction at unit distance, divided by
     * {@code upw}.
     *
     * @return {u, v}, or null when parallel to or behind the plane
     */
    public static double[] floatingPoint(double aYaw, double aPitch, double yaw, double pitch, double upw) {
        double[] n = dir(aYaw, aPitch);
        double[] d = dir(yaw, pitch);
        double facing = dot(d, n);
        // The threshold keeps 1 / facing finite; rays that graze or face away give no point.
        if (facing <= 1.0e-6) {
            return null; // parallel to the plane, or pointing away
        }
        // Then dot(hit, n) is 1; a ray straight along n gives hit = n and so {0, 0}.
        double[] hit = scale(d, 1 / facing); // at unit depth along n the point sits exactly on the plane
        return new double[] {dot(hit, right(aYaw, aPitch)) / upw, dot(hit, up(aYaw, aPitch)) / upw};
    }

    /**
     * Where the anchor direction appears in the viewer's own frame, projected to unit depth and
     * negated.
     *
     * @return {u, v}, or null when the anchor is nearly parallel to or behind the view
     */
    public static double[] pinnedPoint(double aWorldYaw, double aWorldPitch, double yaw, double pitch) {
        double[] aF = dir(aWorldYaw, aWorldPitch);
        double depth = dot(aF, dir(yaw, pitch));
        if (depth <= 0.01) {
            return null; // nearly parallel to or behind the view
        }
        double cu = dot(aF, right(yaw, pitch));
        double cv = dot(aF, up(yaw, pitch));
        // A point right of and above the view centre comes out as negative u and v.
        return new double[] {-cu / depth, -cv / depth};
    }

    /** Converts a centred point into layout coordinates: origin at the left edge, y growing downwards. */
    public static double[] toLayout(double x, double y, double width, double height) {
        // For example, {0, 0} in a 2 × 1 layout becomes {1, 0.5}.
        return new double[] {x + width / 2.0, height / 2.0 - y};
    }

    /** The centre of a layout box {u, v, w, h} as a centred point, y growing upwards. */
    public static double[] centre(double u, double v, double w, double h, double width, double height) {
        return new double[] {u + w / 2.0 - width / 2.0, height / 2.0 - (v + h / 2.0)};
    }

    /**
     * A unit direction at tangent coordinates around the anchor direction: the inverse of
     * {@link #floatingPoint} at unit scale.
     */
    public static double[] towards(double aYaw, double aPitch, double u, double v) {
        double[] n = dir(aYaw, aPitch);
        double[] r = right(aYaw, aPitch);
        double[] uu = up(aYaw, aPitch);
        // r and uu are both perpendicular to n, so len(d) is at least 1 and the division never
        // blows up.
        double[] d = {n[0] + u * r[0] + v * uu[0], n[1] + u * r[1] + v * uu[1], n[2] + u * r[2] + v * uu[2]};
        return scale(d, 1 / len(d));
    }

    // ── the map header: a machine-readable watermark on a map's top row ──

    /** The first word of every header. */
    public static final int MAP_SIGNATURE = 0xB5A3;

    /** Map palette index drawn for a 1 bit. */
    public static final byte BIT_ONE = 34;
    /** Map palette index drawn for a 0 bit, and for the rest of the row. */
    public static final byte BIT_ZERO = 118;

    /**
     * The header row: word 0 is the signature, then {cx + 8, cy + 8, halfW, halfH} as integers
     * ×4096 clamped to 0..65535, so a header reads back exact to 1/4096. Each word takes 16 cells,
     * MSB first, one cell per bit, in the first 80 of the row's 128 cells.
     */
    public static byte[] mapHeader(double cx, double cy, double halfW, double halfH) {
        // enc keeps 0..65535, so a centre reads back from -8 up to just under 8 and a half size
        // from 0 to just under 16; cx 0.5 stores 34816.
        int[] words = {MAP_SIGNATURE, enc(cx + 8), enc(cy + 8), enc(halfW), enc(halfH)}; // centre is stored shifted by +8
        // The row is filled first so the 48 cells after the five words are BIT_ZERO.
        byte[] row = new byte[128];
        for (int i = 0; i < 128; i++) {
            row[i] = BIT_ZERO;
        }
        for (int w = 0; w < words.length; w++) {
            for (int b = 0; b < 16; b++) {
                row[w * 16 + b] = ((words[w] >> (15 - b)) & 1) == 1 ? BIT_ONE : BIT_ZERO; // MSB first
            }
        }
        return row;
    }

    /** Reads one top row back into {cx, cy, halfW, halfH}, or null when the row isn't a header. */
    public static double[] readMapHeader(byte[] row) {
        // Only the first 80 cells are read, so the row must hold at least 80 entries; later cells
        // are never checked.
        int[] words = new int[5];
        for (int w = 0; w < 5; w++) {
            int v = 0;
            for (int b = 0; b < 16; b++) {
                byte px = row[w * 16 + b];
                if (px != BIT_ONE && px != BIT_ZERO) {
                    return null; // not a header: a cell holds neither bit colour
                }
                v = (v << 1) | (px == BIT_ONE ? 1 : 0);
            }
            words[w] = v;
        }
        // The signature is checked only after every cell has proved to be a bit colour.
        if (words[0] != MAP_SIGNATURE) {
            return null;
        }
        return new double[] {words[1] / 4096.0 - 8, words[2] / 4096.0 - 8, words[3] / 4096.0, words[4] / 4096.0};
    }

    private static int enc(double v) {
        // Rounds to the nearest 1/4096 and clamps rather than wrapping, so out-of-range values
        // saturate at 0 or 65535.
        return (int) Math.max(0, Math.min(65535, Math.round(v * 4096)));
    }

    static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    static double[] scale(double[] a, double s) {
        return new double[] {a[0] * s, a[1] * s, a[2] * s};
    }

    static double len(double[] a) {
        return Math.sqrt(dot(a, a));
    }
}
