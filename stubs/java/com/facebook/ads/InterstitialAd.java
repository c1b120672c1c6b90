// Stand-in for Facebook's InterstitialAd.
package com.facebook.ads;

import android.os.*;

public class InterstitialAd implements Ad {
    Handler h = new Handler(Looper.getMainLooper());
    InterstitialAdListener l; boolean loaded;
    public InterstitialAd(android.content.Context c, String id) {}
    public void setAdListener(InterstitialAdListener l) { this.l = l; }
    public boolean isAdLoaded() { return loaded; }
    public void destroy() {}
    public void loadAd() { h.post(() -> { loaded = true; l.onAdLoaded(this); }); }
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Nothing is shown here: displayed and dismissed fire back to back on the main looper.
        h.post(() -> { l.onInterstitialDisplayed(this); l.onInterstitialDismissed(this); });
        return true;
    }
}
