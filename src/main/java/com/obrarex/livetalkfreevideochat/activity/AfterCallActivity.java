/*
 * Shows the screen after a video call ends: the call duration and a disconnect message come from
 * the launching intent, and the Continue button stays disabled through a random 5 to 7 second
 * countdown. A Timer runs CountdownTask, which posts CountdownTick through the shared handler to
 * update the button on the main thread. When online, Continue shows a fullscreen ad and starts the
 * next call from the ad-closed callback; offline, it starts the call directly. startVideoCall
 * opens DOceanVideoCallActivity, using getCustomIntent's preference-built extras when callMode is
 * 1. A report/block option opens a reason dialog, and the timer is cancelled on back and on
 * destroy.
 */
package com.obrarex.livetalkfreevideochat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obrarex.livetalkfreevideochat.R;
import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;
import com.obrarex.livetalkfreevideochat.model.AdsUtil;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import common.DialogCancelListener;
import common.DismissClickListener;
import common.ReportReasonClickListener;

import java.util.Random;
import java.util.Timer;

public class AfterCallActivity extends BaseActivity {

    /**
     * Seconds left before Continue is enabled. onCreate replaces this 4 with 5, 6 or 7, and
     * CountdownTick lowers it by one per tick.
     */
    public int countdownSeconds = 4;

    /**
     * Created while the activity is constructed on the main thread, so runnables that
     * CountdownTask posts from the Timer thread run where views may be touched.
     */
    public final Handler handler = new Handler();
    public String callDuration;
    /**
     * True when the intent says the call ended from the hang-up button; it picks the disconnect
     * message and is false when the extra or the intent is missing.
     */
    public boolean hangUpByButton;
    public Timer timer;

    public TextView durationView;
    public TextView continueButton;
    public LinearLayout blockUserLayout;

    public AdsUtil adsUtil;
    /**
     * Same object as this; onResume passes it to Constant.isConnected and to the fullscreen ad
     * loading.
     */
    public AfterCallActivity self;

    public SharedPreferences sharedPref;
    /**
     * These preference keys come from string resources in onCreate; getCustomIntent uses them for
     * resolution, fps and the two bitrate type/value pairs.
     */
    public String resolutionKey;
    public String fpsKey;
    public String maxBitrateKey;
    public String maxBitrateValueKey;
    public String startAudioBitrateKey;
    public String startAudioBitrateValueKey;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Stops the countdown ticks. onDestroy cancels again, and a second Timer.cancel has no
        // effect.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PreferenceManager.getDefaultSharedPreferences(this);

        // Opens the same file that PreferenceManager.getDefaultSharedPreferences uses, and
        // getCustomIntent reads the call settings from it.
        sharedPref = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);

        resolutionKey = getString(R.string.pref_resolution_key);
        fpsKey = getString(R.string.pref_fps_key);
        maxBitrateKey = getString(R.string.pref_maxvideobitrate_key);
        maxBitrateValueKey = getString(R.string.pref_maxvideobitratevalue_key);
        startAudioBitrateKey = getString(R.string.pref_startaudiobitrate_key);
        startAudioBitrateValueKey = getString(R.string.pref_startaudiobitratevalue_key);

        setContentView(R.layout.activity_after_call);

        adsUtil = new AdsUtil();
        self = this;

        LinearLayout linearLayoutNativeAds = this.findViewById(R.id.linearAdsNative);

        loadNativeAds(linearLayoutNativeAds, this);

        durationView = findViewById(R.id.tv_duration);
        continueButton = findViewById(R.id.btn_continue);
        blockUserLayout = findViewById(R.id.linBlockUser);
        TextView disconnectedTv = findViewById(R.id.tv_disconnected_description);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra or the intent is absent, callDuration stays null and the label reads
            // "Call duration : null".
            callDuration = intent.getStringExtra("callDuration");
            hangUpByButton = intent.getBooleanExtra("isHangUpCallByButton", false);
        }

        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, so the countdown starts at 5, 6 or 7.
        countdownSeconds = random.nextInt(3) + 5;

        durationView.setText("Call duration : " + callDuration);
        // Stays disabled until a CountdownTick finds countdownSeconds at zero.
        continueButton.setEnabled(false);

        // Ticks once a second to count down before "Continue" is enabled
        timer = new Timer();
        // With delay 0 the first tick is immediate: starting at 5, the ticks at 0 to 4 s show 04
        // down to 00, and the tick at 5 s enables the button.
        timer.schedule(new CountdownTask(this), 0, 1000);

        if (hangUpByButton) {
            disconnectedTv.setText("You have disconnected the call");
        } else {
            disconnectedTv.setText("Call Disconnected");
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AfterCallActivity activity = AfterCallActivity.this;
                // Online, the call starts only from the ad-closed callback; offline,
                // startVideoCall runs at once and shows its connection toast.
                if (Constant.isConnected(activity)) {
                    activity.adsUtil.showFullscreenAds(activity, new AdsUtil.OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            startVideoCall(AfterCallActivity.this);
                        }
                    });
                } else {
                    startVideoCall(activity);
                }

            }
        });

        blockUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AfterCallActivity activity = AfterCallActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Report/Block user");
                // Single-choice list of four report reasons; ReportReasonClickListener, built with
                // this activity, handles the click on a reason.
                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Nudity");
                arrayAdapter.add("Abusive");
                arrayAdapter.add("Inappropriate Behaviour");
                arrayAdapter.add("Harassment");
                builder.setNegativeButton("cancel", new DismissClickListener());
                builder.setAdapter(arrayAdapter, new ReportReasonClickListener(activity));
                builder.setOnCancelListener(new DialogCancelListener());
                builder.create().show();
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Stops the countdown, so no ticks are posted once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loads a fullscreen ad on every resume while connected, ahead of the Continue handler
        // asking AdsUtil to show one.
        if (Constant.isConnected(self)) {
            this.adsUtil.loadFullscreenAds(self);
        }
    }

    /**
     * Connectivity is checked again here because this can run later, from the ad-closed callback.
     * callMode 1 opens DOceanVideoCallActivity with the saved call settings, and any other value opens
     * DOceanVideoCallActivity. The activity then finishes so back does not return to it.
     */
    public static void startVideoCall(AfterCallActivity activity) {
        if (Constant.isConnected(activity)) {
            if (Constant.callMode == 1) {
                activity.startActivity(activity.getCustomIntent());
            } else if (Constant.callMode == 2) {
                activity.startActivity(new Intent(activity, DOceanVideoCallActivity.class));
            } else {
                activity.startActivity(new Intent(activity, DOceanVideoCallActivity.class));
            }
            // Only the connected path finishes; offline, the screen stays open and Continue can be
            // pressed again.
            activity.finish();
        } else {
            Toast.makeText(activity, "Could not reach server, Check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the DOceanVideoCallActivity intent from saved preferences. Any setting the user has not
     * stored falls back to its string resource default.
     */
    private Intent getCustomIntent() {

        // Width, height, fps and both bitrates stay 0 when a setting cannot be parsed or keeps its
        // default type, and that 0 is what goes into the extras.
        int videoWidth = 0;
        int videoHeight = 0;

        boolean camera2 = getPrefBoolean("com.obrarex.livetalkfreevideochat.CAMERA2", R.string.pref_camera2_key, R.string.pref_camera2_default);

        String videoCodec = getPrefString("com.obrarex.livetalkfreevideochat.VIDEOCODEC", R.string.pref_videocodec_key, R.string.pref_videocodec_default);

        String audioCodec = getPrefString("com.obrarex.livetalkfreevideochat.AUDIOCODEC", R.string.pref_audiocodec_key, R.string.pref_audiocodec_default);

        boolean hwCodec = getPrefBoolean("com.obrarex.livetalkfreevideochat.HWCODEC", R.string.pref_hwcodec_key, R.string.pref_hwcodec_default);

        boolean captureToTexture = getPrefBoolean("com.obrarex.livetalkfreevideochat.CAPTURETOTEXTURE", R.string.pref_capturetotexture_key, R.string.pref_capturetotexture_default);

        boolean flexfec = getPrefBoolean("com.obrarex.livetalkfreevideochat.FLEXFEC", R.string.pref_flexfec_key, R.string.pref_flexfec_default);

        boolean noAudioProcessing = getPrefBoolean("com.obrarex.livetalkfreevideochat.NOAUDIOPROCESSING", R.string.pref_noaudioprocessing_key, R.string.pref_noaudioprocessing_default);

        boolean openSles = getPrefBoolean("com.obrarex.livetalkfreevideochat.OPENSLES", R.string.pref_opensles_key, R.string.pref_opensles_default);

        boolean disableBuiltInAec = getPrefBoolean("com.obrarex.livetalkfreevideochat.DISABLE_BUILT_IN_AEC", R.string.pref_disable_built_in_aec_key, R.string.pref_disable_built_in_aec_default);

        boolean disableBuiltInNs = getPrefBoolean("com.obrarex.livetalkfreevideochat.DISABLE_BUILT_IN_NS", R.string.pref_disable_built_in_ns_key, R.string.pref_disable_built_in_ns_default);

        boolean disableWebRtcGainControl = getPrefBoolean("com.obrarex.livetalkfreevideochat.DISABLE_WEBRTC_GAIN_CONTROL", R.string.pref_disable_webrtc_agc_and_hpf_key, R.string.pref_disable_webrtc_agc_and_hpf_default);

        String resolution = sharedPref
                .getString(resolutionKey, getString(R.string.pref_resolution_default));
        // Splits on runs of spaces and 'x', so "1280 x 720" gives ["1280", "720"], width 1280 and
        // height 720; a value that yields other than two parts leaves both at 0.
        String[] dimensionsArray = resolution.split("[ x]+");
        if (dimensionsArray.length == 2) {
            try {
                videoWidth = Integer.parseInt(dimensionsArray[0]);
                videoHeight = Integer.parseInt(dimensionsArray[1]);
            } catch (NumberFormatException e) {
                // Both are reset, so a width parsed before a failing height is not kept alone.
                videoHeight = 0;
                videoWidth = 0;
            }

        }

        int videoFps = 0;
        String fpsvalue = sharedPref
                .getString(fpsKey, getString(R.string.pref_fps_default));
        // Only the first part is read, so "30 fps" gives ["30", "fps"] and fps 30; a one-word
        // value leaves fps at 0.
        String[] fpsArray = fpsvalue.split("[ x]+");
        if (fpsArray.length == 2) {
            try {
                videoFps = Integer.parseInt(fpsArray[0]);
            } catch (NumberFormatException e) {
                videoFps = 0;
            }

        }

        int maxVideoBitrate = 0;
        String maxBitrate = getString(R.string.pref_maxvideobitrate_default);
        String bitrateType = sharedPref.getString(maxBitrateKey, maxBitrate);
        // A stored type equal to the default type string leaves the bitrate at 0. Any other type
        // reads the separate value key, which must be an integer string or Integer.parseInt throws
        // NumberFormatException.
        if (!bitrateType.equals(maxBitrate)) {
            String bitrateValue = sharedPref.getString(maxBitrateValueKey, getString(R.string.pref_maxvideobitratevalue_default));
            maxVideoBitrate = Integer.parseInt(bitrateValue);
        }

        int audioBitrate = 0;
        String startAudioBitrate = getString(R.string.pref_startaudiobitrate_default);
        String startAudioBitrateType = sharedPref.getString(startAudioBitrateKey, startAudioBitrate);
        // Same rule as the video bitrate: the audio value is read only when the type differs from
        // its default.
        if (!startAudioBitrateType.equals(startAudioBitrate)) {
            String startAudioBitrateValue = sharedPref.getString(startAudioBitrateValueKey, getString(R.string.pref_startaudiobitratevalue_default));
            audioBitrate = Integer.parseInt(startAudioBitrateValue);
        }


        Intent intent = new Intent(this, DOceanVideoCallActivity.class);

        intent.putExtra("com.obrarex.livetalkfreevideochat.CAMERA2", camera2);
        intent.putExtra("com.obrarex.livetalkfreevideochat.VIDEO_WIDTH", videoWidth);
        intent.putExtra("com.obrarex.livetalkfreevideochat.VIDEO_HEIGHT", videoHeight);
        intent.putExtra("com.obrarex.livetalkfreevideochat.VIDEO_FPS", videoFps);
        intent.putExtra("com.obrarex.livetalkfreevideochat.VIDEO_BITRATE", maxVideoBitrate);
        intent.putExtra("com.obrarex.livetalkfreevideochat.VIDEOCODEC", videoCodec);
        intent.putExtra("com.obrarex.livetalkfreevideochat.HWCODEC", hwCodec);
        intent.putExtra("com.obrarex.livetalkfreevideochat.CAPTURETOTEXTURE", captureToTexture);
        intent.putExtra("com.obrarex.livetalkfreevideochat.FLEXFEC", flexfec);
        intent.putExtra("com.obrarex.livetalkfreevideochat.NOAUDIOPROCESSING", noAudioProcessing);
        intent.putExtra("com.obrarex.livetalkfreevideochat.OPENSLES", openSles);
        intent.putExtra("com.obrarex.livetalkfreevideochat.DISABLE_BUILT_IN_AEC", disableBuiltInAec);
        intent.putExtra("com.obrarex.livetalkfreevideochat.DISABLE_BUILT_IN_NS", disableBuiltInNs);
        intent.putExtra("com.obrarex.livetalkfreevideochat.DISABLE_WEBRTC_GAIN_CONTROL", disableWebRtcGainControl);
        intent.putExtra("com.obrarex.livetalkfreevideochat.AUDIO_BITRATE", audioBitrate);
        intent.putExtra("com.obrarex.livetalkfreevideochat.AUDIOCODEC", audioCodec);
        return intent;
    }

    /**
     * Reads a boolean stored under the key named by resource keyId. The default is resource
     * defaultId parsed with Boolean.parseBoolean, which is true only for "true" in any letter case.
     */
    public final boolean getPrefBoolean(String extraName, int keyId, int defaultId) {
        return sharedPref.getBoolean(getResources().getString(keyId), Boolean.parseBoolean(getResources().getString(defaultId)));
    }

    /**
     * Reads a string stored under the key named by resource keyId, defaulting to the text of
     * resource defaultId.
     */
    public final String getPrefString(String extraName, int keyId, int defaultId) {
        return sharedPref.getString(getString(keyId), getString(defaultId));
    }
}
