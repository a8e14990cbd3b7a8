/*
 * Wraps a Matrix to map single points forward and back and to read the scale along each axis. The
 * matrix is held by reference, so later changes to it apply to every call.
 */
package geometry;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Maps single points through a matrix and back, and reads its scale.
 */
public class MatrixMapper {
    private final Matrix matrix;

    public MatrixMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    public PointF mapPoint(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Maps a point back through the inverse matrix. A matrix that cannot be inverted (for example
     * a zero scale before the view has a size) leaves the point unchanged.
     */
    public PointF unmapPoint(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return new PointF(x, y);
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The length that a unit step along x gets, which includes any rotation.
     */
    public double getScaleX() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Example: a 90-degree rotation with scale 2 has MSCALE_X of 0 and MSKEW_Y of 2, so the
        // result is 2.
        return Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public double getScaleY() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The y counterpart: the length of a unit step along y after mapping.
        return Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
    }
}
