/*
 * Builds one Retrofit client for the backend on first use and hands the same ApiService to every
 * caller. Every response and failure callback is posted to the main looper, so callers may touch
 * views and shared UI state straight from onResponse and onFailure.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.obrarex.livetalkfreevideochat.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the backend. Its callbacks run on the main thread.
 */
public class ApiClient {
    /**
     * Created lazily by getInstance(); stays null until the first call.
     */
    private static ApiClient instance;
    private final ApiService service;

    private ApiClient() {
        service = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    /**
     * The method is synchronized so that two threads calling it at once cannot each build a
     * client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
