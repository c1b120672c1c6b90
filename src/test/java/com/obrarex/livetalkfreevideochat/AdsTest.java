/*
 * Checks how screens preload native ads from the ads config fetched at app start: which network a
 * unit id goes to, what a config without add_status does, and how a cached ad is shown and then
 * replaced. Every case changes static state in Constant and BaseActivity, so clearAds resets it
 * after each test and between the cases inside one test.
 */
package com.obrarex.livetalkfreevideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.obrarex.livetalkfreevideochat.activity.BaseActivity;
import com.obrarex.livetalkfreevideochat.activity.LocalVideoActivity;
import com.obrarex.livetalkfreevideochat.model.AdsModel;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class AdsTest extends ScreenTest {

    /**
     * Builds an AdsModel through Gson from a JSON body with status true and the three given values
     * inlined unescaped, so they must not contain quotes or backslashes.
     */
    private static AdsModel config(String status, String admobNative, String fbNative) {
        return new Gson().fromJson("{\"status\":true,\"data\":{\"add_status\":\"" + status + "\",\"admob_native\":\""
                + admobNative + "\",\"fb_native\":\"" + fbNative + "\"}}", AdsModel.class);
    }

    /**
     * Opening LocalVideoActivity starts the preload; the always-true wait idles the main looper
     * once, so posted ad callbacks land before the test reads Constant.
     */
    private static BaseActivity openScreen() {
        BaseActivity screen = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        waitUntil(() -> true);
        return screen;
    }

    @After
    public void clearAds() {
        Constant.adAdmobNative = null;
        Constant.adFacebookNative = null;
        BaseActivity.refresh = 1;
        BaseActivity.nativeRefreshCount = 0;
        BaseActivity.facebookErrorCount = 0;
    }

    @Test
    public void startLoadsConfigAndScreensPreloadTheNetworkOfTheUnitIdShape() {
        assertTrue(Constant.ADS_MODEL.isStatus());
        assertEquals("admob", Constant.ADS_MODEL.getDataModel().getAdd_status());
        String admobId = Constant.ADS_MODEL.getDataModel().getAdmob_native();
        // Drops the ad cached at app start, so the next screen's preload is the only thing that
        // can fill adAdmobNative.
        clearAds();
        openScreen();
        // The returned ad is titled "Ad " plus the requested unit id, which is how each case tells
        // which id and which network were used.
        assertEquals("Ad " + admobId, Constant.adAdmobNative.getHeadline());
        assertNull(Constant.adFacebookNative);

        // An "admob" id without "/" is a Facebook placement.
        clearAds();
        Constant.ADS_MODEL = config("admob", "111_222", "333_444");
        openScreen();
        assertNull(Constant.adAdmobNative);
        assertEquals("Ad 111_222", ((NativeAd) Constant.adFacebookNative).getAdvertiserName());

        // A "facebook" id with "/" is an AdMob unit.
        clearAds();
        Constant.ADS_MODEL = config("facebook", "x", "ca-app-pub-1/2");
        openScreen();
        assertNull(Constant.adFacebookNative);
        assertEquals("Ad ca-app-pub-1/2", Constant.adAdmobNative.getHeadline());

        // A config without add_status preloads nothing.
        clearAds();
        Constant.ADS_MODEL = new Gson().fromJson("{\"status\":true,\"data\":{\"admob_native\":\"a/b\",\"fb_native\":\"1_2\"}}", AdsModel.class);
        openScreen();
        assertNull(Constant.adAdmobNative);
        assertNull(Constant.adFacebookNative);

        // A Facebook placement with no fill asks once more, then stops.
        BaseActivity screen = openScreen();
        // Set after the screen opened, so only the explicit loadNativeAdsList call below sees the
        // empty placement.
        Constant.ADS_MODEL = config("facebook", "x", "");
        screen.loadNativeAdsList();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Bounded at ten tasks, so a load that kept reposting itself fails the idle assertion
        // instead of looping forever.
        for (int i = 0; i < 10 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertNull(Constant.adFacebookNative);
    }

    @Test
    public void cachedAdShowsInTheSlotAndEveryRefreshThDisplayRequestsANewOne() {
        BaseActivity screen = openScreen();
        UnifiedNativeAd cached = Constant.adAdmobNative;
        // With refresh 2, the first display shows the cached ad and keeps it, and the second
        // display requests a new ad and puts nativeRefreshCount back to 0.
        BaseActivity.refresh = 2;
        BaseActivity.nativeRefreshCount = 0;
        LinearLayout slot = new LinearLayout(screen);

        screen.loadNativeAds(slot, screen);
        waitUntil(() -> true);
        assertTrue(slot.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals(cached.getHeadline(), ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
        assertSame(cached, Constant.adAdmobNative);

        screen.loadNativeAds(slot, screen);
        waitUntil(() -> Constant.adAdmobNative != cached);
        assertNotNull(Constant.adAdmobNative);
        assertEquals(0, BaseActivity.nativeRefreshCount);

        // A tap on the shown ad's button is a click on it, and the spent ad is replaced.
        UnifiedNativeAd refreshed = Constant.adAdmobNative;
        slot.findViewById(R.id.ad_call_to_action).performClick();
        waitUntil(() -> Constant.adAdmobNative != refreshed);

        // Switching the config to Facebook and preloading again fills adFacebookNative. The next
        // display then replaces the slot's single child with a Facebook layout rather than adding
        // one beside the AdMob view.
        Constant.ADS_MODEL = config("facebook", "x", "555_666");
        screen.loadNativeAdsList();
        waitUntil(() -> Constant.adFacebookNative != null);
        screen.loadNativeAds(slot, screen);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof NativeAdLayout);
        assertEquals("Ad 555_666", ((TextView) slot.findViewById(R.id.tvAdTitle)).getText().toString());
        assertNotSame(cached, Constant.adAdmobNative);
    }
}
