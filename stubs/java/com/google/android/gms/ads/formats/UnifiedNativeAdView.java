// Stand-in for AdMob's UnifiedNativeAdView.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAdView extends android.widget.FrameLayout {
    public UnifiedNativeAdView(android.content.Context c) { super(c); }
    public UnifiedNativeAdView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public void setNativeAd(UnifiedNativeAd ad) {}
}
