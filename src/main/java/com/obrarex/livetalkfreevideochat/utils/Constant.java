/*
 * Static state read and written by several screens: the server address, the loaded ads config, the
 * ids and duration of the current and last call, and the video path. It also has small helpers for
 * network state, installer and device id.
 */
package com.obrarex.livetalkfreevideochat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.facebook.ads.Ad;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.obrarex.livetalkfreevideochat.model.AdsModel;

/**
 * State shared by the screens, and the backend's address.
 */
public class Constant {

    /**
     * The backend (HTTP API and signalling) on this machine: stubs/server. A phone reaches it
     * through `adb reverse tcp:3000 tcp:3000`.
     */
    public static String SERVER_URL = "http://localhost:3000";

    /**
     * Null until App's request succeeds with a body.
     */
    public static AdsModel ADS_MODEL;
    public static UnifiedNativeAd adAdmobNative;
    public static Ad adFacebookNative;

    /**
     * 1 starts the next call with the saved call settings; any other value starts it plainly.
     */
    public static int callMode = 0;

    /**
     * The device id of the other party of the current call, and of the last call, with its
     * duration, for the next call report.
     */
    public static String peerId;
    /**
     * JoinListener sets peerId, and the report listeners read it.
     */
    public static String lastCallPeerId;
    public static String lastCallDuration;

    /**
     * Built once when the class loads, from SERVER_URL's value at that moment; changing SERVER_URL
     * later does not update this path.
     */
    public static String videoPath = SERVER_URL + "/videos/video_1.mp4";

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, and the method then returns false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whether the Samsung store installed this app.
     */
    public static boolean isSamsungApps(Context context) {
        return "com.sec.android.app.samsungapps".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static String getDeviceId(Context context) {
        // The ANDROID_ID secure setting is the device id sent in every report and in the
        // signalling join.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSocketUrl() {
        // Signalling uses the same address as the HTTP API.
        return SERVER_URL;
    }
}
