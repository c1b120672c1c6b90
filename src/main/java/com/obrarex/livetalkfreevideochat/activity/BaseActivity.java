/*
 * Base activity that keeps one native ad preloaded in shared static slots on Constant and shows it
 * inside dialogs. Each entry point picks AdMob or Facebook from the configured add_status and the
 * form of the native unit id, and onCreate or loadNativeAds then calls loadNativeAdsList, whose
 * callbacks replace the cached ad when a new one arrives. loadNativeAds renders whatever is cached
 * into a given container and, per the static counter and refresh interval, starts the next fetch,
 * so a new ad appears on a later display. The two dialogs share one layout, host that ad, and end
 * by finishing the activity or opening a store listing.
 */
package com.obrarex.livetalkfreevideochat.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obrarex.livetalkfreevideochat.R;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Counts ad displays by loadNativeAds since the last refetch; being static, it is shared by
     * every activity built on this class and carries over between screens.
     */
    public static int nativeRefreshCount = 0;
    /**
     * Number of displays between refetches. At 1, every display that passes the connection and
     * status checks also starts a new load.
     */
    public static int refresh = 1;
    /**
     * Facebook load errors since the last loaded Facebook ad. Only the first one asks again at once.
     */
    public static int facebookErrorCount = 0;

    /**
     * Preloads a native ad only when the slot for the chosen provider is empty, so opening more
     * screens does not refetch while an ad is cached; with no connection, or a missing or disabled
     * config, nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Constant.isConnected(BaseActivity.this)) {
            if (Constant.ADS_MODEL != null && Constant.ADS_MODEL.isStatus()) {
                String select_add_status = Constant.ADS_MODEL.getDataModel().getAdd_status();
                // Provider rule used by all three methods: a unit id containing a slash selects
                // AdMob, any other selects Facebook, e.g. status "facebook" with fb_native "a/b"
                // goes to AdMob. A null, empty or unknown status is kept as is and matches neither
                // branch below.
                if (select_add_status != null && !select_add_status.equals("") && select_add_status.equals("admob")) {
                    if (!Constant.ADS_MODEL.getDataModel().getAdmob_native().contains("/")) {
                        select_add_status = "facebook";
                    } else {
                        select_add_status = "admob";
                    }
                } else if (select_add_status != null && !select_add_status.equals("") && select_add_status.equals("facebook")) {
                    if (!Constant.ADS_MODEL.getDataModel().getFb_native().contains("/")) {
                        select_add_status = "facebook";
                    } else {
                        select_add_status = "admob";
                    }
                }

                // Both branches call the same loader, which repeats the selection itself; this
                // check only decides whether the provider's cache slot is already filled.
                if ("admob".equals(select_add_status)) {
                    if (Constant.adAdmobNative == null) {
                        loadNativeAdsList();
                    }
                } else if ("facebook".equals(select_add_status)) {
                    if (Constant.adFacebookNative == null) {
                        loadNativeAdsList();
                    }
                }

            }
        }

    }

    /**
     * Shows a one-button message dialog carrying the cached native ad; confirming closes the
     * dialog and finishes this activity.
     */
    public void showDialogCustomMessage(String title, String desc) {
        final Dialog dialogCustomExit = new Dialog(this, R.style.UploadDialog);
        dialogCustomExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustomExit.setContentView(R.layout.custom_dialog_layout);
        dialogCustomExit.setCancelable(true);
        dialogCustomExit.show();
        TextView textTitle = dialogCustomExit.findViewById(R.id.textTitle);
        TextView textDesc = dialogCustomExit.findViewById(R.id.textDesc);

        CardView cvNegative = dialogCustomExit.findViewById(R.id.cvNegative);
        TextView btnNegative = dialogCustomExit.findViewById(R.id.btnNegative);
        TextView btnPositive = dialogCustomExit.findViewById(R.id.btnPositive);

        LinearLayout linearAdsBanner = dialogCustomExit.findViewById(R.id.linearAdsBanner);
        // Fills the banner area from the ad cache; if nothing is cached the container is left
        // unchanged.
        loadNativeAds(linearAdsBanner, this);

        textTitle.setText(title);
        textDesc.setText(desc);
        btnPositive.setText(getResources().getString(R.string.ok));
        btnNegative.setText(getResources().getString(R.string.no));
        // The shared layout has two buttons; both the negative button and its card are hidden
        // here, leaving only the OK button.
        cvNegative.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish() keeps the dialog's window from staying attached to an
                // activity that is finishing.
                dialogCustomExit.dismiss();
                finish();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomExit.dismiss();
            }
        });
    }


    /**
     * Exit prompt in the same layout: the positive button finishes the activity and the negative
     * one opens the store page. Since the dialog is cancelable, back or an outside tap only closes
     * it and the activity stays.
     */
    public void showExitDialog() {
        final Dialog dialogCustomExit = new Dialog(this, R.style.UploadDialog);
        dialogCustomExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustomExit.setContentView(R.layout.custom_dialog_layout);
        dialogCustomExit.setCancelable(true);
        dialogCustomExit.show();
        TextView textTitle = dialogCustomExit.findViewById(R.id.textTitle);
        TextView textDesc = dialogCustomExit.findViewById(R.id.textDesc);

        TextView btnNegative = dialogCustomExit.findViewById(R.id.btnNegative);
        TextView btnPositive = dialogCustomExit.findViewById(R.id.btnPositive);

        LinearLayout linearAdsBanner = dialogCustomExit.findViewById(R.id.linearAdsBanner);
        loadNativeAds(linearAdsBanner, this);

        textTitle.setText(getResources().getString(R.string.rate_title));
        textDesc.setText(getResources().getString(R.string.rate_message));
        btnPositive.setText(getResources().getString(R.string.no_exit));
        btnNegative.setText(getResources().getString(R.string.rate_now));

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomExit.dismiss();
                finish();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomExit.dismiss();
                rateApp();
            }
        });
    }

    /**
     * Opens this app's store listing, choosing the store URI by device and falling back to the
     * Play web page when no app handles the first one.
     */
    void rateApp() {
        String uri = "";
        // The Samsung listing is an http URL, while Play uses the market: scheme, which needs an
        // app registered for it.
        if (Constant.isSamsungApps(this))
            uri = "http://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName();
        else
            uri = "market://details?id=" + getPackageName();

        // Both the Samsung and the market URI fall back to the same Play web URL, which any app
        // handling http links can open.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            //if play store app is not in device
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }


    /**
     * Requests a fresh native ad from the selected provider without showing it; the result arrives
     * later in a callback that stores it in the shared slot on Constant, where loadNativeAds picks
     * it up on its next call.
     */
    public void loadNativeAdsList() {
        String select_add_status = Constant.ADS_MODEL.getDataModel().getAdd_status();
        // Stays empty when the status matches neither provider, and in that case neither request
        // branch below runs.
        String nativeUid = "";
        if (select_add_status != null && !select_add_status.equals("") && select_add_status.equals("admob")) {
            if (!Constant.ADS_MODEL.getDataModel().getAdmob_native().contains("/")) {
                select_add_status = "facebook";
                nativeUid = Constant.ADS_MODEL.getDataModel().getAdmob_native();
            } else {
                nativeUid = Constant.ADS_MODEL.getDataModel().getAdmob_native();
                select_add_status = "admob";
            }
        } else if (select_add_status != null && !select_add_status.equals("") && select_add_status.equals("facebook")) {
            if (!Constant.ADS_MODEL.getDataModel().getFb_native().contains("/")) {
                nativeUid = Constant.ADS_MODEL.getDataModel().getFb_native();
                select_add_status = "facebook";
            } else {
                nativeUid = Constant.ADS_MODEL.getDataModel().getFb_native();
                select_add_status = "admob";
            }
        }

        if (Constant.isConnected(BaseActivity.this)) {
            if (Constant.ADS_MODEL != null && Constant.ADS_MODEL.isStatus()) {

                if ("admob".equals(select_add_status)) {

                    try {

                        // The AdLoader is built per call and not kept; only the ad it delivers is
                        // stored.
                        AdLoader.Builder builder = new AdLoader.Builder(BaseActivity.this, nativeUid);
                        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // Destroys the previously cached ad before storing the new one, so
                                // at most one AdMob native ad is held at a time.
                                if (Constant.adAdmobNative != null) {
                                    Constant.adAdmobNative.destroy();
                                    Constant.adAdmobNative = null;
                                }
                                Constant.adAdmobNative = unifiedNativeAd;
                            }

                        }).withAdListener(new AdListener() {
                            // Failures are ignored: the old cached ad, if any, stays in place and
                            // no retry is made until the next refresh or screen.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // A click starts a new load, so the clicked ad is replaced in the
                                // cache once the next one arrives.
                                loadNativeAdsList();
                            }

                        }).build();

                        Bundle extras = new Bundle();
                        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

                        // Under non-personalized consent the request carries npa=1 in the AdMob
                        // adapter extras, asking for non-personalized ads; otherwise the bundle is
                        // sent empty.
                        if (consentInformation.getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
                            extras.putString("npa", "1");
                        }

                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        adLoader.loadAd(adRequest);

                    } catch (Exception e) {
                        // Any exception while building or sending the request is printed and
                        // dropped, leaving the cache unchanged.
                        e.printStackTrace();
                    }
                } else if ("facebook".equals(select_add_status)) {
                    try {
                        // A new NativeAd object per request; it becomes the cached ad only in
                        // onAdLoaded, so failed requests are not kept.
                        final NativeAd nativeAd = new NativeAd(this, nativeUid);
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }

                            // Requests another ad after the first failed load. Later errors wait
                            // for the next screen or refresh, so a lasting error does not loop.
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Post-increment trace: with the count at 0 the test sees 0, the
                                // count becomes 1 and one retry starts; a second error sees 1, the
                                // count becomes 2 and nothing is retried until a load succeeds.
                                if (facebookErrorCount++ == 0) {
                                    loadNativeAdsList();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Same replace-and-destroy order as the AdMob path; resetting the
                                // error count here lets the next failure retry once again.
                                if (Constant.adFacebookNative != null) {
                                    Constant.adFacebookNative.destroy();
                                    Constant.adFacebookNative = null;
                                }
                                Constant.adFacebookNative = ad;
                                facebookErrorCount = 0;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        // Loading is asynchronous; this returns at once and the listener above
                        // reports the outcome.
                        nativeAd.loadAd();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the currently cached ad of the selected provider in lLayout, then possibly starts a
     * refetch; the new ad can only be shown by a later call, never by this one.
     */
    public void loadNativeAds(LinearLayout lLayout, final Context mContext) {
        if (Constant.ADS_MODEL != null) {
            if (Constant.ADS_MODEL.getDataModel() != null) {
                String select_add_status = Constant.ADS_MODEL.getDataModel().getAdd_status();
                if (select_add_status != null && !select_add_status.equals("") && select_add_status.equals("admob")) {
                    if (!Constant.ADS_MODEL.getDataModel().getAdmob_native().contains("/")) {
                        select_add_status = "facebook";
                    } else {
                        select_add_status = "admob";
                    }
                } else if (select_add_status != null && !select_add_status.equals("") && select_add_status.equals("facebook")) {
                    if (!Constant.ADS_MODEL.getDataModel().getFb_native().contains("/")) {
                        select_add_status = "facebook";
                    } else {
                        select_add_status = "admob";
                    }
                }

                // With no connection or a disabled config nothing is shown and the refresh counter
                // does not move.
                if (Constant.isConnected(mContext)) {
                    if (Constant.ADS_MODEL != null && Constant.ADS_MODEL.isStatus()) {
                        // Counted per display attempt even when no ad is cached, so an empty cache
                        // still leads to a fetch on the refresh turn.
                        nativeRefreshCount++;
                        if ("admob".equals(select_add_status)) {
                            // When the AdMob slot is empty the container keeps whatever it already
                            // holds.
                            if (Constant.adAdmobNative != null) {
                                try {
                                    // Inflated with a null parent because it is added to lLayout
                                    // by hand below.
                                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                            .inflate(R.layout.ad_unified, null);
                                    populateNativeAdView(Constant.adAdmobNative, adView);
                                    // Clears the container first so repeated calls replace the old
                                    // ad instead of stacking a second one.
                                    lLayout.removeAllViews();
                                    lLayout.addView(adView);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("facebook".equals(select_add_status)) {
                            try {
                                if (Constant.adFacebookNative != null) {

                                    View adView = LayoutInflater.from(mContext).inflate(R.layout.item_native_ad, null);
                                    // The inflated view is wrapped in a NativeAdLayout, the same
                                    // container that AdOptionsView receives below.
                                    final NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
                                    // Add the Ad view into the ad container.
                                    nativeAdLayout.addView(adView);
                                    // Create native UI using the ad metadata.
                                    NativeAd nativeAd = (NativeAd) Constant.adFacebookNative;
                                    // Unregister last ad
                                    nativeAd.unregisterView();

                                    // The same cached NativeAd can be shown in several dialogs; it
                                    // was unregistered just above so it binds only to this new
                                    // view.
                                    TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                                    MediaView nativeAdIcon = adView.findViewById(R.id.adIconView);
                                    TextView nativeAdTitle = adView.findViewById(R.id.tvAdTitle);
                                    TextView nativeAdBody = adView.findViewById(R.id.tvAdBody);
                                    Button nativeAdCallToAction = adView.findViewById(R.id.btnCTA);
                                    LinearLayout adChoicesContainer = adView.findViewById(R.id.adChoicesContainer);
                                    MediaView nativeAdMedia = adView.findViewById(R.id.mediaView);

                                    // Setting the Text
                                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                                    nativeAdBody.setText(nativeAd.getAdBodyText());
                                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                                    //add ads choice
                                    AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView);

                                    // Register the CTA button and media view to listen for clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    // Only these two views are passed as clickable, so only they
                                    // trigger the ad's click action.
                                    clickableViews.add(nativeAdCallToAction);
                                    clickableViews.add(nativeAdMedia);
                                    nativeAd.registerViewForInteraction(
                                            adView,
                                            nativeAdMedia,
                                            nativeAdIcon,
                                            clickableViews);

                                    // As in the AdMob branch, old content is removed before the
                                    // new layout is added.
                                    lLayout.removeAllViews();
                                    lLayout.addView(nativeAdLayout);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Trace with refresh = 1: the counter goes from 0 to 1 above, equals
                        // refresh, is reset to 0 and a new load starts; with refresh = 3 only
                        // every third display would refetch.
                        if (nativeRefreshCount == refresh) {
                            nativeRefreshCount = 0;
                            if (Constant.isConnected(BaseActivity.this)) {
                                if (Constant.ADS_MODEL != null && Constant.ADS_MODEL.isStatus()) {
                                    // This test reads the raw add_status, not the provider chosen
                                    // above, and both branches make the same call, so any status
                                    // other than these two values skips the refetch.
                                    if ("admob".equals(Constant.ADS_MODEL.getDataModel().getAdd_status())) {
                                        loadNativeAdsList();
                                    } else if ("facebook".equals(Constant.ADS_MODEL.getDataModel().getAdd_status())) {
                                        loadNativeAdsList();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Populates a [UnifiedNativeAdView] object with data from a given
     * [UnifiedNativeAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The lookups assume the ad_unified layout has all eight ids; a missing one returns null,
        // and setting its text or visibility below throws, which loadNativeAds catches and prints.
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        ImageView iconView = adView.findViewById(R.id.ad_icon);
        TextView priceView = adView.findViewById(R.id.ad_price);
        TextView storeView = adView.findViewById(R.id.ad_store);
        RatingBar starRatingView = adView.findViewById(R.id.ad_stars);
        TextView advertiserView = adView.findViewById(R.id.ad_advertiser);
        // Registers the asset views with the ad view, so taps on them count as clicks on the ad.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setStarRatingView(starRatingView);
        adView.setAdvertiserView(advertiserView);

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getHeadline() != null) {
            // Headline, body and call to action stay visible with the text of the freshly inflated
            // layout when the asset is missing, unlike the views below, which are hidden.
            headlineView.setText(nativeAd.getHeadline());
        }

        if (nativeAd.getBody() != null) {
            bodyView.setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() != null) {
            callToActionView.setText(nativeAd.getCallToAction());
        }

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        // INVISIBLE rather than GONE keeps the missing asset's space, so the layout does not shift
        // between ads.
        if (icon == null) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setImageDrawable(icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            storeView.setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            starRatingView.setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            advertiserView.setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Only defers to the superclass; cached ads live in static slots on Constant and are not
     * released when an activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
