/*
 * Draws one textured rectangle through a shader program that uses the names aPosition, aTexCoord,
 * uMVPMatrix and uTexture. The vertex buffer is built once in the constructor. The setters only
 * store transform values and references, and draw rebuilds the full matrix on every call. Texture,
 * program and both matrices must be set before draw, which needs the GL thread. The view and
 * projection arrays are kept by reference, so a caller that refills the same arrays each frame
 * need not set them again.
 */
package app.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad in the X-Y plane, centred on its origin.
 */
public class Sprite {
    private FloatBuffer vertices;
    private Texture texture;
    private int program;
    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private float translateZ;
    private float rotationX;
    private float viewMatrix[];
    private float projectionMatrix[];

    public Sprite(float width, float height) {
        // Halving keeps the quad centred: width 2 and height 1 span x from -1 to 1 and y from -0.5
        // to 0.5.
        float w = width / 2;
        float h = height / 2;
        // x, y, z, u, v for a triangle strip; v runs downwards as bitmap rows do.
        float data[] = {
                -w, -h, 0, 0, 1,
                w, -h, 0, 1, 1,
                -w, h, 0, 0, 0,
                w, h, 0, 1, 0
        };
        // Four bytes per float, so 20 floats take 80 bytes; the buffer is direct and in native
        // order because GL reads it outside the Java heap.
        vertices = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // put leaves the position at 20; draw moves it back before each pointer call.
        vertices.put(data);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setProgram(int program) {
        this.program = program;
    }

    public void setUniformScale(float scale) {
        this.scale = scale;
    }

    public void setTranslateZ(float z) {
        translateZ = z;
    }

    public void setTranslation(float x, float y, float z) {
        translateX = x;
        translateY = y;
        translateZ = z;
    }

    public void setRotationX(float degrees) {
        rotationX = degrees;
    }

    public void setViewMatrix(float[] matrix) {
        viewMatrix = matrix;
    }

    public void setProjectionMatrix(float[] matrix) {
        projectionMatrix = matrix;
    }

    /**
     * Draws with model = translation, rotation, scale, then the view and projection matrices.
     */
    public void draw() {
        float model[] = new float[16];
        float modelView[] = new float[16];
        float mvp[] = new float[16];
        // Model = T * R * S, so a vertex is scaled, then turned about the X axis through the
        // sprite's centre, then moved. With scale 2, rotation 90 and translation (0, 0, 5), corner
        // (1, 1, 0) becomes (2, 2, 0), then (2, 0, 2), then (2, 0, 7).
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, translateX, translateY, translateZ);
        Matrix.rotateM(model, 0, rotationX, 1, 0, 0);
        Matrix.scaleM(model, 0, scale, scale, scale);
        Matrix.multiplyMM(modelView, 0, viewMatrix, 0, model, 0);
        // Projection times view times model, the order that GL's column vectors need.
        Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, modelView, 0);

        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        vertices.position(0);
        // A stride of 20 bytes is one vertex of five floats. The Java binding starts reading at
        // the buffer's position, so position 0 feeds x, y, z and position 3 (byte 12) feeds u, v.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(3);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        // No transpose, since android.opengl.Matrix already stores matrices column-major, as GL
        // expects.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        // Unit 0 is bound and the sampler is pointed at unit 0, so the two must change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Four strip vertices make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
