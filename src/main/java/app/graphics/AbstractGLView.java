/*
 * Runs a game's render loop on a GLSurfaceView: subclasses fill in four hooks, and this class
 * calls them from the renderer callbacks. The constructor asks for an ES 2.0 context and makes the
 * view its own renderer, so the surface and frame callbacks below arrive on the GL thread.
 * onSurfaceChanged records the view size and rebuilds the projection. Each frame first copies the
 * camera into viewMatrix, then hands the queued touches to onUpdate. stop runs onRelease and then
 * silences all sounds.
 */
package app.graphics;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import app.resources.SoundFacade;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL ES 2.0 view that is its own renderer. Each frame runs onUpdate, onDraw and
 * onFrameEnd on the GL thread.
 */
public abstract class AbstractGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Read once per frame, before onUpdate, so a camera move made in onUpdate reaches the view
     * matrix only on the next frame.
     */
    protected Camera camera;
    protected SoundFacade sound;
    protected int program;
    protected int frameCount;
    /**
     * Both matrices are refilled in place: the view one every frame, the projection one on every
     * size change. Code that holds these arrays therefore sees the new values without fetching
     * them again.
     */
    protected float viewMatrix[] = new float[16];
    protected float projectionMatrix[] = new float[16];
    /**
     * Touch-down points, added on the UI thread and read on the GL thread. onUpdate sees each
     * point once.
     */
    protected List<PointF> touchPoints = new CopyOnWriteArrayList<PointF>();
    private boolean paused;
    private int viewWidth;
    private int viewHeight;

    public AbstractGLView(Context context) {
        super(context);
        camera = new Camera();
        sound = new SoundFacade(context);
        // Must come before setRenderer, because GLSurfaceView rejects a client version set after
        // the renderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    /**
     * Called from stop, on whatever thread calls stop, before the sounds are stopped.
     */
    protected abstract void onRelease();

    protected abstract void onUpdate();

    protected abstract void onDraw();

    protected abstract void onFrameEnd();

    /**
     * Sets the GL state: black clear colour, depth test and alpha blending.
     */
    public void initGl() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void resetScene() {
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onPause() {
        // Set before GLSurfaceView pauses its render thread, so a frame still running can already
        // see it.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Releases the game and stops every sound.
     */
    public void stop() {
        onRelease();
        sound.stopAll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger going down is queued; moves, lifts and further fingers
        // (ACTION_POINTER_DOWN) are dropped. Coordinates are in view pixels.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchPoints.add(new PointF(event.getX(), event.getY()));
        }
        // Returning true claims the whole gesture, so the view keeps getting its later events.
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initGl();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        // Vertical field of view 60 degrees, near plane 1, far plane 200; a 1080 by 1920 view
        // gives an aspect of 0.5625.
        Matrix.perspectiveM(projectionMatrix, 0, 60.0f, (float) width / height, 1.0f, 200.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        camera.getViewMatrix(viewMatrix);
        // Points that come in during onUpdate wait for the next frame.
        int seen = touchPoints.size();
        onUpdate();
        // Clears only the first seen entries, which are the ones present before onUpdate, since
        // new points are appended at the end; with 2 queued and 1 arriving during onUpdate, the
        // next frame starts with that 1.
        touchPoints.subList(0, seen).clear();
        onDraw();
        onFrameEnd();
    }
}
