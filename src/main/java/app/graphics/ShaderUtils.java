/*
 * Builds a GL program from two raw-resource GLSL files. Each file is read whole, compiled and
 * checked, and only when both compile are they attached and linked. Every call needs a current GL
 * context, so this must run on the GL thread.
 */
package app.graphics;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Scanner;

public class ShaderUtils {
    /**
     * Compiles and links the two raw GLSL files. Returns 0 when any step fails.
     */
    public static int createProgram(Context context, int vertexRes, int fragmentRes) {
        int vertex = loadShader(context, GLES20.GL_VERTEX_SHADER, vertexRes);
        int fragment = loadShader(context, GLES20.GL_FRAGMENT_SHADER, fragmentRes);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int status[] = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(Context context, int type, int resId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(resId), "UTF-8");
        // The \A delimiter matches only at the start of input, so next returns the whole file as
        // one token; an empty file gives no token, and next throws NoSuchElementException.
        String source = scanner.useDelimiter("\\A").next();
        scanner.close();
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int status[] = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
