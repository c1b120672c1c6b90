// Stand-in for AdMob's NativeAd.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract android.graphics.drawable.Drawable getDrawable();
    }
}
