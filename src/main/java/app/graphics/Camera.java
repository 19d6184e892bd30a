/*
 * Builds a view matrix with the eye at (0, translateX, 0) looking one unit further along +Y, so
 * changing translateX slides the eye without turning it.
 */
package app.graphics;

import android.opengl.Matrix;

/**
 * The eye. It looks along +Y with +Z up, and translateX is its place on that line of sight, so
 * -51.2 stands 51.2 in front of the origin.
 */
public class Camera {
    private float translateX;

    public void setTranslateX(float x) {
        translateX = x;
    }

    public void getViewMatrix(float[] matrix) {
        Matrix.setLookAtM(matrix, 0, 0, translateX, 0, 0, translateX + 1, 0, 0, 0, 1);
    }
}
