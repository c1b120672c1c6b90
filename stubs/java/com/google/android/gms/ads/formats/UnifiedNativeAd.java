// Stand-in for AdMob's UnifiedNativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.*;

public class UnifiedNativeAd extends NativeAd {
    public interface OnUnifiedNativeAdLoadedListener { void onUnifiedNativeAdLoaded(UnifiedNativeAd ad); }
    String id; com.google.android.gms.ads.AdListener l;
    public UnifiedNativeAd(String id, com.google.android.gms.ads.AdListener l) { this.id = id; this.l = l; }
    /**
     * The headline is fixed from the ad unit id, and price, store, rating and advertiser are
     * always null here.
     */
    public String getHeadline() { return "Ad " + id; }
    public String getBody() { return "Sponsored"; }
    public String getCallToAction() { return "Open"; }
    public String getPrice() { return null; }
    public String getStore() { return null; }
    public Double getStarRating() { return null; }
    public String getAdvertiser() { return null; }
    public void destroy() {}
    public Image getIcon() {
        return new Image() { public Drawable getDrawable() { return new ColorDrawable(); } };
    }
}
