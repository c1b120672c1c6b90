// Stand-in for AdMob's AdLoader.
package com.google.android.gms.ads;

import android.os.*;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    String id; UnifiedNativeAd.OnUnifiedNativeAdLoadedListener n; AdListener l;
    public void loadAd(AdRequest r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Always fills and ignores the request, where the real loader can report
            // onAdFailedToLoad.
            n.onUnifiedNativeAdLoaded(new UnifiedNativeAd(id, l));
            if (l != null) l.onAdLoaded();
        });
    }
    public static class Builder {
        AdLoader a = new AdLoader();
        public Builder(android.content.Context c, String id) { a.id = id; }
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener n) { a.n = n; return this; }
        public Builder withAdListener(AdListener l) { a.l = l; return this; }
        public AdLoader build() { return a; }
    }
}
