/*
 * Logs the result of the call-report request: the HTTP code of any reply, or the error when no
 * reply came.
 */
package videocall;

import android.util.Log;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallReportCallback implements Callback<ResponseBody> {
    public final DOceanVideoCallActivity activity;

    public CallReportCallback(DOceanVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Retrofit treats any HTTP status as a response, so only network or conversion errors
        // reach onFailure.
        Log.d("CallReport", "sent: " + response.code());
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e("CallReport", "not sent", t);
    }
}
