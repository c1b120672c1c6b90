// Stand-in for Facebook's AdOptionsView.
package com.facebook.ads;

public class AdOptionsView extends android.widget.LinearLayout {
    /**
     * Ignores the ad and layout and shows nothing, unlike the real view, which displays the
     * AdChoices icon.
     */
    public AdOptionsView(android.content.Context c, NativeAd ad, NativeAdLayout l) { super(c); }
}
