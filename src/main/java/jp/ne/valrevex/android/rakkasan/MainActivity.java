/*
 * Activity that stacks an ad banner above the GameView and feeds the game accelerometer readings.
 * onCreate sets up ads, creates the game view, shows a dialog when there is no accelerometer, and
 * updates the security provider. onResume registers each accelerometer and onPause unregisters
 * them. Every sensor event copies the reading and passes it to the game.
 */
package jp.ne.valrevex.android.rakkasan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import app.log.AppLog;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * ゲームのUIを表示するクラス。
 */
public class MainActivity extends Activity implements SensorEventListener {

    private GameView game;
    private AdView adView;
    private SensorManager sensorManager;
    /**
     * Set only when onResume registered at least one accelerometer, so onPause unregisters just
     * then.
     */
    private boolean sensorActive;
    /**
     * Last accelerometer reading. setVector normalizes it in place, and the next event overwrites
     * it.
     */
    private float[] gravity;

    // 解説:
    // 本体のサイズから、広告サイズを算出する。
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * このActivityを作る。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ソフトウェアボリュームの設定
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 画面UIの設定
        setContentView(R.layout.main);
        LinearLayout mainLayout = findViewById(R.id.main_layout);

        // The tag is set before any ad callback can call warn.
        AppLog.setTag("app_log");
        // The completion listener is empty, so ads are requested without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        List<String> testDeviceIds = Collections.emptyList();
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(createAdSize());
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AppLog.warn("receive ad failed (" + error + ").");
            }
        });
        mainLayout.addView(adView);
        // The GameView constructor adds one to the stored launch count.
        game = new GameView(this, getApplication());
        mainLayout.addView(game);

        // 加速度センサーのチェック
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // A missing accelerometer only brings up a dialog. The activity continues, but no readings
        // arrive, so the menu never ends.
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        boolean find = false;
        for (Sensor s : sensorList) {
            if (s.getType() == Sensor.TYPE_ACCELEROMETER) {
                find = true;
            }
        }
        if (!find) {
            new AlertDialog.Builder(this).setTitle(R.string.error_no_acc_sensor_title)
                    .setMessage(R.string.error_no_acc_sensor).setPositiveButton("OK", null)
                    .show();
        }
        // Allocated in onCreate, before onResume registers the listener, so it exists before the
        // first event.
        gravity = new float[3];

        // Any of these failures is only printed, and startup continues.
        try {
            // セキュリティプロバイダを更新し、TLS 1.3 の SSLContext を用意する。
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The game is stopped before the banner is destroyed.
        game.stop();
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        game.onPause();
        adView.pause();
        super.onPause();
        // Unregistering here means the sensors stop delivering while paused, and the flag lets the
        // next onResume register again.
        if (sensorActive) {
            sensorManager.unregisterListener(this);
            sensorActive = false;
        }
    }

    @Override
    protected void onResume() {
        game.onResume();
        super.onResume();
        adView.resume();
        // 解説: 加速度センサーの設定
        final List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor s : sensorList) {
            if (s.getType() == Sensor.TYPE_ACCELEROMETER) {
                sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI);
                sensorActive = true;
            }
        }
    }

    // 解説: 加速度センサーの入力が変化した時の処理
    @Override
    public void onSensorChanged(SensorEvent event) {
        // setVector runs for every event, with the most recently copied accelerometer values.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
        }
        game.setVector(gravity);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
