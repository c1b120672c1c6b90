/*
 * Holds one fullscreen ad at a time, for either the Facebook or the AdMob network.
 * loadFullscreenAds must run first to create and start loading the ad. showFullscreenAds later
 * stores the listener and shows the ad if it has loaded. The listener is called when the ad is
 * dismissed, or at once if no ad is ready. Each network's close callback forwards to the stored
 * listener.
 */
package com.obrarex.livetalkfreevideochat.model;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarex.livetalkfreevideochat.utils.Constant;

/**
 * Loads a fullscreen ad from the network that the ads config names, and shows it before the next
 * call. The listener runs when the ad is closed, or at once when none is loaded.
 */
public class AdsUtil {

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Set by showFullscreenAds before any ad is shown. The close callbacks read it when the ad is
     * dismissed.
     */
    private OnAdClosedListener onAdClosedListener;

    public void loadFullscreenAds(Context context) {
        // No config yet, or ads switched off: nothing is created, so a later show call goes
        // straight to the listener.
        if (Constant.ADS_MODEL == null || !Constant.ADS_MODEL.isStatus()) {
            return;
        }
        AdsModel.DataModel dataModel = Constant.ADS_MODEL.getDataModel();
        // Putting the literal first makes a null add_status fall to the AdMob branch instead of
        // throwing.
        if ("facebook".equals(dataModel.getAdd_status())) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, dataModel.getFb_interstitial());
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    onAdClosedListener.onAdClosed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            facebookInterstitial.loadAd();
        } else {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(dataModel.getAdmob_interstitial());
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    onAdClosedListener.onAdClosed();
                }
            });
            // Loading is asynchronous; until it completes, isLoaded() is false and show calls the
            // listener at once.
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showFullscreenAds(Activity activity, OnAdClosedListener listener) {
        onAdClosedListener = listener;
        // AdMob is checked first. Each network is shown only when its ad has finished loading.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            // Nothing is ready, so the flow continues immediately as if an ad had been closed.
            listener.onAdClosed();
        }
    }
}
