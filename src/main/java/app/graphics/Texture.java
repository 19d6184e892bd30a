/*
 * Uploads a bitmap into a new GL texture with linear filtering and records its size;
 * loadFromResource decodes a raw image, uploads it and frees the bitmap.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * An OpenGL ES texture. The size is kept, since the bitmap may be recycled after loading.
 */
public class Texture {
    private int id;
    private int width;
    private int height;

    public void loadBitmap(Bitmap bitmap) {
        int ids[] = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // A LINEAR minifying filter needs no mipmaps. The default filter is a mipmap one, which
        // would leave this single-level texture incomplete and sampled as black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Uploads level 0 only, with format and type taken from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /**
     * Decodes a raw image unscaled, so power-of-two sizes stay so.
     */
    public void loadFromResource(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
        loadBitmap(bitmap);
        // The pixels now live in GL's copy, so the bitmap's memory is released right away.
        bitmap.recycle();
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
