/*
 * Falling character whose fall direction is flipped by tilting the device. checkHit compares the
 * normalized accelerometer vector with the stored direction; when they point far enough apart, it
 * reverses the direction, restarts the vertical motion and holds the character for 20 frames.
 * update counts frames and, once the count is not negative, speeds the character along each axis
 * that has a velocity until it reaches the GameView limit. There it stops that axis and plays a
 * thud sound. draw picks a texture from the motion state and the frame count, which checkHit and
 * update also share.
 */
package jp.ne.valrevex.android.rakkasan;

import android.content.Context;

import app.graphics.Sprite;
import app.graphics.Texture;
import app.resources.SoundFacade;

public class Kicker {
    /**
     * Position, kept within plus or minus the GameView limits by clamping in update.
     */
    private float posX;
    private float posY;
    private float posZ;
    /**
     * Distance moved per frame on each axis; it grows by velocity times 0.15 on each active frame,
     * so motion speeds up. Only checkHit resets it, and only on Y.
     */
    private float momentumX;
    private float momentumY;
    private float momentumZ;
    /**
     * Sign and strength of acceleration on each axis; 0 means the axis is still. checkHit sets Y
     * to plus or minus 1, and reaching a bound sets an axis back to 0.
     */
    private float velocityX;
    private float velocityY;
    private float velocityZ;

    /**
     * True until the first draw, which then shows texture 1 whatever the motion.
     */
    private boolean fresh;
    /**
     * Counts update calls. A negative value is the hold after a flip: update moves nothing, and
     * checkHit cannot flip again.
     */
    private int frame;
    /**
     * Reference direction for checkHit. Only its z part changes, switching between 1 and -1, and
     * reset sets it back to (0, 0, 1).
     */
    private float vector[];
    /**
     * Row index into frames; only row 0 is built, so any other value makes draw fail.
     */
    private int variant;

    /**
     * Indexed by variant, then pose: 0 at rest, 1 at rest below the centre or on the first draw,
     * and 2 to 4 for the falling cycle.
     */
    private Texture frames[][];

    private Sprite model;
    private SoundFacade sound;

    /**
     * キャラクターを生成する。
     *
     * @param context テクスチャ設定時に使う。
     * @param snd     効果音の設定時に使う。
     * @param variant 使う画像の組の番号。
     */
    public Kicker(Context context, SoundFacade snd, int variant) {
        sound = snd;
        this.variant = variant;
        vector = new float[3];
        model = new Sprite(2.0f, 4.0f);

        final int playerId[][] = {
                {R.raw.man0_0, R.raw.man1_0, R.raw.man2_0, R.raw.man3_0, R.raw.man4_0}
        };
        frames = new Texture[playerId.length][5];
        for (int i = 0; i < frames.length; i++) {
            frames[i][0] = new Texture();
            frames[i][0].loadFromResource(context, playerId[i][0]);
            frames[i][1] = new Texture();
            frames[i][1].loadFromResource(context, playerId[i][1]);
            frames[i][2] = new Texture();
            frames[i][2].loadFromResource(context, playerId[i][2]);
            frames[i][3] = new Texture();
            frames[i][3].loadFromResource(context, playerId[i][3]);
            frames[i][4] = new Texture();
            frames[i][4].loadFromResource(context, playerId[i][4]);
        }

        // Loads both thud sounds under the names that update plays at the bounds.
        sound.load("bata", R.raw.shot);
        sound.load("bata_far", R.raw.shot_far);
        fresh = true;
        reset();
    }

    /**
     * キャラクターの状態を元に戻す。
     */
    public void reset() {
        posX = 0;
        posY = 0;
        posZ = 0;
        frame = 0;
        vector[0] = 0;
        vector[1] = 0;
        vector[2] = 1;
    }

    private float dot(float a[], float b[]) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * Divides in place by the length. A zero vector gives NaN parts, the comparison in checkHit is
     * then false, and it counts as a flip.
     */
    private void normalize(float v[]) {
        float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        v[0] /= len;
        v[1] /= len;
        v[2] /= len;
    }

    /**
     * 傾きの向きが逆になったかを調べる。 逆になった時は、落下の向きを反転する。
     *
     * @param v 加速度ベクトル。正規化される。
     * @return 反転した時は true。しなかったときは false。
     */
    public boolean checkHit(float v[]) {
        normalize(v);
        // Flips when the dot product is below -0.4, about 114 degrees apart. With the reference
        // (0, 0, 1), the reading (0, 0.6, -0.8) gives -0.8 and flips, while (0, 0.95, -0.31) gives
        // -0.31 and does not.
        if (0 <= frame && !(-0.4f <= dot(vector, v))) {
            // 解説:
            // 向きを反転し、y方向の速度として与える。20フレームの間は動かさない。
            vector[2] = -1 * vector[2];
            // Clearing the Y momentum makes the new fall start from rest in the new direction.
            momentumY = 0;
            velocityY = vector[2];
            // After 20 update calls the frame is back to 0 and movement resumes on that call. The
            // draw animation stage also restarts at 0.
            frame = -20;
            return true;
        }
        return false;
    }

    /**
     * キャラクターの位置を動かす。
     */
    public void update() {
        // 移動する。
        frame++;
        // Each axis moves only toward a bound it has not reached. From rest with velocity 1, the Y
        // position after n frames is 0.15 times n(n+1)/2. It first reaches 50 after 26 frames
        // (52.65, clamped to 50). Momentum is not cleared at a bound.
        if (0 <= frame) {
            if (velocityX != 0) {
                if (velocityX < 0 && -GameView.limitX < posX) {
                    momentumX += velocityX * 0.15f;
                    posX += momentumX;
                    if (posX <= -GameView.limitX) {
                        posX = -GameView.limitX;
                        velocityX = 0;
                        sound.playNormal("bata");
                    }
                } else if (0 < velocityX && posX < GameView.limitX) {
                    momentumX += velocityX * 0.15f;
                    posX += momentumX;
                    if (GameView.limitX <= posX) {
                        posX = GameView.limitX;
                        velocityX = 0;
                        sound.playNormal("bata");
                    }
                }
            }
            if (velocityY != 0) {
                if (velocityY < 0 && -GameView.limitY < posY) {
                    momentumY += velocityY * 0.15f;
                    posY += momentumY;
                    if (posY <= -GameView.limitY) {
                        posY = -GameView.limitY;
                        velocityY = 0;
                        sound.playNormal("bata");
                    }
                } else if (0 < velocityY && posY < GameView.limitY) {
                    momentumY += velocityY * 0.15f;
                    posY += momentumY;
                    if (GameView.limitY <= posY) {
                        posY = GameView.limitY;
                        velocityY = 0;
                        // The upper Y bound plays the far sound; every other bound plays the near
                        // one.
                        sound.playNormal("bata_far");
                    }
                }
            }

            if (velocityZ != 0) {
                if (velocityZ < 0 && -GameView.limitZ < posZ) {
                    momentumZ += velocityZ * 0.15f;
                    posZ += momentumZ;
                    if (posZ <= -GameView.limitZ) {
                        posZ = -GameView.limitZ;
                        velocityZ = 0;
                        sound.playNormal("bata");
                    }
                } else if (0 < velocityZ && posZ < GameView.limitZ) {
                    momentumZ += velocityZ * 0.15f;
                    posZ += momentumZ;
                    if (GameView.limitZ <= posZ) {
                        posZ = GameView.limitZ;
                        velocityZ = 0;
                        sound.playNormal("bata");
                    }
                }
            }
        }
    }

    /**
     * キャラクターを描画する。
     */
    public void draw() {
        // The frame never falls below -20, so the stage is 0 to 8. Frame 5 gives 25 % 9 = 7, which
        // picks pose 4, and the three falling poses cycle every 9 updates.
        int animationStage = (frame + 20) % 9;
        Texture target;
        if (fresh) {
            target = frames[variant][1];
        } else if (velocityY != 0) {
            if (animationStage < 3) {
                target = frames[variant][2];
            } else if (animationStage < 6) {
                target = frames[variant][3];
            } else {
                target = frames[variant][4];
            }
        } else if (posY < 0) {
            target = frames[variant][1];
        } else {
            target = frames[variant][0];
        }

        model.setTranslation(posX, posY, posZ);
        model.setRotationX(90.0f);  // X軸周りに90度回転させる。
        model.setTexture(target);
        model.draw();
        fresh = false;
    }

    /**
     * 描画に使うシェーダープログラムを設定する。
     *
     * @param program シェーダープログラムのID。
     */
    public void setProgram(int program) {
        model.setProgram(program);
    }

    /**
     * 描画に使うビュー行列を設定する。
     *
     * @param matrix OpenGL ESで使われる行列。
     */
    public void setViewMatrix(float[] matrix) {
        model.setViewMatrix(matrix);
    }

    /**
     * 描画に使う射影行列を設定する。
     *
     * @param matrix OpenGL ESで使われる行列。
     */
    public void setProjectionMatrix(float[] matrix) {
        model.setProjectionMatrix(matrix);
    }
}
