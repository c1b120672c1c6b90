// Stand-in for AdMob's InterstitialAd.
package com.google.android.gms.ads;

import android.os.*;

public class InterstitialAd {
    Handler h = new Handler(Looper.getMainLooper());
    AdListener l; boolean loaded;
    public InterstitialAd(android.content.Context c) {}
    public void setAdUnitId(String id) {}
    public void setAdListener(AdListener l) { this.l = l; }
    public boolean isLoaded() { return loaded; }
    public void loadAd(AdRequest r) { h.post(() -> { loaded = true; l.onAdLoaded(); }); }
    public void show() {
        // Nothing is shown here; only onAdClosed fires, on the main looper.
        if (loaded) h.post(() -> l.onAdClosed());
        loaded = false;
    }
}
