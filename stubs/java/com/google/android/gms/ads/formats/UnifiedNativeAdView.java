// Stand-in for AdMob's UnifiedNativeAdView: a tap on a registered asset view is a click on the ad.
package com.google.android.gms.ads.formats;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAdView extends android.widget.FrameLayout {
    final List<View> assets = new ArrayList<>();
    public UnifiedNativeAdView(android.content.Context c) { super(c); }
    public UnifiedNativeAdView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    /**
     * Each setter only appends, so calling one twice leaves both views clickable, while AdMob
     * keeps one view per asset.
     */
    public void setHeadlineView(View v) { assets.add(v); }
    public void setBodyView(View v) { assets.add(v); }
    public void setCallToActionView(View v) { assets.add(v); }
    public void setIconView(View v) { assets.add(v); }
    public void setPriceView(View v) { assets.add(v); }
    public void setStoreView(View v) { assets.add(v); }
    public void setStarRatingView(View v) { assets.add(v); }
    public void setAdvertiserView(View v) { assets.add(v); }
    public void setNativeAd(UnifiedNativeAd ad) {
        for (View v : assets) v.setOnClickListener(x -> { if (ad.l != null) ad.l.onAdClicked(); });
    }
}
