/*
 * OpenGL game screen that shows a menu until a tilt of the device flips the falling character, and
 * then draws only that character. initGl builds the shader program, the Kicker and the menu
 * sprites, then calls resetScene, which turns the menu on. onFrameEnd counts frames and steps the
 * Kicker. setVector, fed from the accelerometer, ends the menu when the Kicker reports a flip. A
 * touch in the lower middle of the screen opens the privacy policy page. The constructor also sets
 * the static movement limits and adds one to a stored launch count.
 */
package jp.ne.valrevex.android.rakkasan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;

import app.graphics.AbstractGLView;
import app.graphics.ShaderUtils;
import app.graphics.Sprite;
import app.graphics.Texture;
import app.game.lib.util.display.LinkOpener;
import app.display.PrefsStore;

/**
 * ゲーム画面全体を表すクラス。
 */
public class GameView extends AbstractGLView {
    /**
     * Static half-sizes of the box the Kicker moves in; Kicker.update reads them directly, and
     * each constructor sets them to 100, 50 and 100.
     */
    public static float limitX;
    public static float limitY;
    public static float limitZ;
    private Kicker kicker;
    private Sprite usageSprite;
    private Sprite usageSprite2;
    private Sprite usageText;
    private Sprite privacyText;
    /**
     * Set by resetScene and cleared by setVector on a flip; while it is set, onDraw shows only the
     * menu sprites.
     */
    private boolean menuActive;
    private PrefsStore prefs;
    private Context context;
    private Activity activity;
    /**
     * Launch count stored before this run; it is 0 on the first launch.
     */
    private int runCount;

    /**
     * ゲーム画面を作る。
     *
     * @param activity このクラスを表示するActivity。
     * @param context  アプリケーションのContext。
     */
    public GameView(Activity activity, Context context) {
        super(context);
        this.activity = activity;
        this.context = context;
        limitX = 100;
        limitY = 50;
        limitZ = 100;

        camera.setTranslateX(-51.2f);

        // Read, increment and commit happen in one go, so the first launch stores 1 and the next
        // reads 1 and stores 2.
        prefs = new PrefsStore(context, "rakkasan");
        prefs.open();
        runCount = prefs.getInt("run_num", 0);
        prefs.putInt("run_num", runCount + 1);
        prefs.commit();
    }

    /**
     * Centres the text's box on the given point. x is the centre minus half the measured width.
     * The baseline is the centre minus half the line height minus the negative ascent. Example:
     * top -30, bottom 8, ascent -28 and centreY 32 give a height of 38 and a baseline at 32 - 19 +
     * 28 = 41.
     */
    private final void drawCentered(Canvas canvas, Paint paint, String target, int centerX,
                                    int centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (metrics.bottom - metrics.top);
        float width = paint.measureText(target);
        float x = (centerX - width / 2);
        float y = (centerY - height / 2 - metrics.ascent);
        canvas.drawText(target, x, y, paint);
    }

    /**
     * Returns the smallest power of two at or above size, so 200 gives 256 and any size of 1 or
     * less gives 1.
     */
    private final int nextPowerOfTwo(int size) {
        int result = 1;
        while (result < size) {
            result *= 2;
        }
        return result;
    }

    /**
     * Draws white text on black into a bitmap rounded up to powers of two, with an optional
     * one-pixel frame, loads it as a texture and returns a sprite using the shader program. The
     * sprite's height is scaled by text size over text width: size 30 and width 200 give a 256 by
     * 32 bitmap and a sprite of 5 by 0.75. The passed paint is left white, and also left in
     * FILL_AND_STROKE style when a frame was drawn.
     */
    private final Sprite createTextSprite(String text, float sizeX, float sizeY,
                                          boolean border, Paint paint) {
        int height, width;
        float textLength = paint.measureText(text);
        width = nextPowerOfTwo((int) textLength);
        height = nextPowerOfTwo((int) paint.getTextSize());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        drawCentered(canvas, paint, text, width / 2, height / 2);
        if (border) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0.0f, 0.0f, width - 1, height - 1, paint);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        Texture texture = new Texture();
        texture.loadBitmap(bitmap);
        bitmap.recycle();
        Sprite result = new Sprite(sizeX, sizeY * paint.getTextSize() / textLength);
        result.setTexture(texture);
        result.setProgram(program);
        return result;
    }

    /**
     * 解放時の処理。ここでは何もしない。
     */
    @Override
    protected void onRelease() {
    }

    /**
     * 画面を更新する。 画面下部中央へのタッチでプライバシーポリシーを開く。
     */
    @Override
    protected void onUpdate() {
        // With no touches there is nothing to check this frame.
        if (touchPoints.size() == 0) {
            return;
        }

        int w = getViewWidth();
        int h = getViewHeight();
        for (int i = touchPoints.size() - 1; i >= 0; i--) {
            PointF p = touchPoints.get(i);
            // Integer bounds: on an 800 by 1200 view, a touch counts when x is between 200 and 600
            // (both excluded) and y is over 900.
            if (w / 4 < p.x && p.x < w * 3 / 4 &&
                    h * 3 / 4 < p.y) {
                String url = "https://sample-studio.example/soft/game/rakkasan/privacy_policy.html";
                // Touches are scanned from last to first, and only the first one that matches
                // opens the page.
                LinkOpener.openUrl(url, activity);
                return;
            }
        }
    }

    /**
     * 画面に描画する。
     */
    @Override
    protected void onDraw() {
        // clear the color and depth buffers.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The menu branch returns before the Kicker, so the character is hidden while the menu
        // shows.
        if (menuActive) {
            usageText.setUniformScale(3.0f);
            usageText.setTranslateZ(7.0f);
            usageText.setRotationX(90);
            usageText.setViewMatrix(viewMatrix);
            usageText.setProjectionMatrix(projectionMatrix);
            usageText.draw();
            privacyText.setUniformScale(3.0f);
            privacyText.setTranslateZ(-27.0f);
            privacyText.setRotationX(90);
            privacyText.setViewMatrix(viewMatrix);
            privacyText.setProjectionMatrix(projectionMatrix);
            privacyText.draw();
            Sprite usage = usageSprite;
            // Counts 0 to 150 of each 300-frame cycle show the first image and 151 to 299 the
            // second, so the usage picture alternates.
            if (150 < frameCount % 300) {
                usage = usageSprite2;
            }
            usage.setUniformScale(0.1f);
            usage.setTranslateZ(-2.0f);
            usage.setRotationX(90);
            usage.setViewMatrix(viewMatrix);
            usage.setProjectionMatrix(projectionMatrix);
            usage.draw();
            return;
        }
        // Without a shader program there is no kicker, and the frame stays blank.
        if (kicker == null) {
            return;
        }
        kicker.setViewMatrix(viewMatrix);
        kicker.setProjectionMatrix(projectionMatrix);
        kicker.draw();
    }

    /**
     * フレームの終わりの処理。
     */
    @Override
    protected void onFrameEnd() {
        // Paused frames neither count nor step the Kicker, so the blinking and the motion freeze
        // together.
        if (isPaused()) {
            return;
        }
        frameCount++;

        // ゲームを更新
        if (kicker != null) {
            kicker.update();
        }
    }

    @Override
    public void resetScene() {
        super.resetScene();
        menuActive = true;
        kicker.reset();
    }

    @Override
    public void initGl() {
        super.initGl();

        // A program ID of 0 means the shader failed. Returning leaves kicker and every sprite null
        // and skips resetScene, and onDraw then draws an empty frame.
        program = ShaderUtils.createProgram(context, R.raw.texture_vp, R.raw.texture_fp);
        if (program == 0) {
            return;
        }

        kicker = new Kicker(getContext(), sound, 0);
        kicker.setProgram(program);

        // One paint serves both labels: size 30 for the usage text, then size 50 for the framed
        // privacy label, which inherits the colour and style set by the first call.
        Paint paint = new Paint();
        paint.setTextSize(30.0f);
        String usage = getResources().getString(R.string.usage);
        usageText = createTextSprite(usage, 5.0f, 5.0f, false, paint);
        Texture texture = new Texture();
        texture.loadFromResource(getContext(), R.raw.usage);
        usageSprite = new Sprite(texture.getWidth(), texture.getHeight());
        usageSprite.setTexture(texture);
        usageSprite.setProgram(program);

        texture = new Texture();
        texture.loadFromResource(getContext(), R.raw.usage2);
        usageSprite2 = new Sprite(texture.getWidth(), texture.getHeight());
        usageSprite2.setTexture(texture);
        usageSprite2.setProgram(program);

        paint.setTextSize(50.0f);
        String privacy = getResources().getString(R.string.privacy_policy);
        privacyText = createTextSprite(privacy, 10.0f, 10.0f, true, paint);

        // Runs last, once kicker exists, and puts the screen into menu mode.
        resetScene();
    }

    /**
     * Called for each sensor event; checkHit normalizes v in place, so the caller's array holds
     * the unit vector afterwards. Once the menu is off, only resetScene turns it back on.
     */
    public void setVector(float[] v) {
        if (kicker != null && kicker.checkHit(v)) {
            menuActive = false;
        }
    }
}
