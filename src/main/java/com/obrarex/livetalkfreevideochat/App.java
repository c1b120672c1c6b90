/*
 * Starts the ads-config request when the process starts and stores the result in
 * Constant.ADS_MODEL. Until the reply arrives, or if it fails, ADS_MODEL stays null and AdsUtil
 * loads no ads.
 */
package com.obrarex.livetalkfreevideochat;

import android.app.Application;
import android.util.Log;

import com.obrarex.livetalkfreevideochat.model.AdsModel;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the ads config from the backend at start.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.getInstance().getService().getAds().enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                // body() is null for a non-2xx reply, so an error response also leaves ADS_MODEL
                // null.
                Constant.ADS_MODEL = response.body();
            }

            @Override
            public void onFailure(Call<AdsModel> call, Throwable t) {
                // The failure is only logged; the request is not retried.
                Log.e("App", "ads config not loaded", t);
            }
        });
    }
}
