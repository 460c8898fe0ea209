/*
 * Stand-in for ARCore's Pose (com.google.ar.core): a rigid transform from local to world coordinates, kept as a
 * column-major 4x4 matrix.
 */
package com.google.ar.core;

public final class Pose {
    /**
     * Package-private here, unlike ARCore's public Pose.IDENTITY.
     */
    static final Pose IDENTITY = new Pose(new float[3], new float[] { 0f, 0f, 0f, 1f });

    private final float[] m;

    private Pose(float[] matrix) {
        m = matrix;
    }

    /** A translation (x, y, z) and a unit rotation quaternion (x, y, z, w). */
    public Pose(float[] translation, float[] rotation) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        m = new float[] {
                1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0f,
                2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0f,
                2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0f,
                translation[0], translation[1], translation[2], 1f,
        };
    }

    public void toMatrix(float[] dest, int offset) {
        System.arraycopy(m, 0, dest, offset, 16);
    }

    public void getTranslation(float[] dest, int offset) {
        System.arraycopy(m, 12, dest, offset, 3);
    }

    /** The transposed rotation, and the translation taken back through it. */
    public Pose inverse() {
        float[] r = new float[16];
        for (int column = 0; column < 3; column++) {
            for (int row = 0; row < 3; row++) {
                r[column * 4 + row] = m[row * 4 + column];
            }
        }
        for (int row = 0; row < 3; row++) {
            r[12 + row] = -(r[row] * m[12] + r[4 + row] * m[13] + r[8 + row] * m[14]);
        }
        r[15] = 1f;
        return new Pose(r);
    }

    /** This pose applied after other: other's local coordinates into this pose's world. */
    Pose compose(Pose other) {
        float[] r = new float[16];
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[k * 4 + row] * other.m[column * 4 + k];
                }
                r[column * 4 + row] = sum;
            }
        }
        return new Pose(r);
    }
}
