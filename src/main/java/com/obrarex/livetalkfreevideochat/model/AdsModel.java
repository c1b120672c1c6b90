/*
 * Data object that Gson fills from the ads-config reply. It has a status flag and a nested block
 * with the chosen network and the ad unit ids.
 */
package com.obrarex.livetalkfreevideochat.model;

/**
 * The ads config that the backend serves: whether ads are on, the network and the unit ids.
 */
public class AdsModel {
    /**
     * When false, AdsUtil loads no fullscreen ad at all.
     */
    private boolean status;
    /**
     * Read through getDataModel(); the JSON key is "data".
     */
    private DataModel data;

    public boolean isStatus() {
        return status;
    }

    public DataModel getDataModel() {
        return data;
    }

    /**
     * Gson matches JSON keys to these field names, so renaming a field breaks that mapping
     * silently; the field would stay null.
     */
    public static class DataModel {
        /**
         * AdsUtil uses the Facebook network only when this equals "facebook". Any other value,
         * including null, selects AdMob.
         */
        private String add_status;
        private String admob_native;
        private String fb_native;
        private String admob_interstitial;
        private String fb_interstitial;

        public String getAdd_status() {
            return add_status;
        }

        public String getAdmob_native() {
            return admob_native;
        }

        public String getFb_native() {
            return fb_native;
        }

        public String getAdmob_interstitial() {
            return admob_interstitial;
        }

        public String getFb_interstitial() {
            return fb_interstitial;
        }
    }
}
