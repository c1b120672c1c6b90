// Stand-in for Facebook's NativeAd: an empty placement id gets no fill.
package com.facebook.ads;

import android.os.*;
import android.view.View;

public class NativeAd implements Ad {
    String id; NativeAdListener l; View view;
    public NativeAd(android.content.Context c, String id) { this.id = id; }
    public void setAdListener(NativeAdListener l) { this.l = l; }
    /**
     * These are fixed texts built from the placement id, where the real SDK returns the served
     * ad's content.
     */
    public String getAdvertiserName() { return "Ad " + id; }
    public String getAdBodyText() { return "Sponsored"; }
    public String getAdCallToAction() { return "Open"; }
    public String getSponsoredTranslation() { return "Sponsored"; }
    public void registerViewForInteraction(View v, MediaView m, MediaView i, java.util.List<View> c) { view = v; }
    public void unregisterView() { view = null; }
    public void destroy() {}
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id.isEmpty()) l.onError(this, new AdError(1001, "No fill"));
            else l.onAdLoaded(this);
        });
    }
}
