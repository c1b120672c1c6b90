/*
 * Handles the "Yes" button of the block dialog. It sends a report of Constant.peerId with the
 * fixed reason "Blocked", closes the dialog and ends the call at once, without waiting for the
 * reply, which is only logged.
 */
package videocall;

import android.content.DialogInterface;
import android.util.Log;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import api.ApiClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Yes" in the block dialog: reports the other party to the backend and ends the call.
 */
public final class BlockUserConfirmListener implements DialogInterface.OnClickListener, Callback<ResponseBody> {
    public final DOceanVideoCallActivity activity;

    public BlockUserConfirmListener(DOceanVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The report is enqueued before hanging up, so it is sent even though the call ends right
        // away.
        ApiClient.getInstance().getService()
                .reportUser(Constant.getDeviceId(activity), Constant.peerId, "Blocked")
                .enqueue(this);
        dialog.dismiss();
        // Set before hangUp() is called, so the flag is already true while hangUp runs.
        activity.hangUpByButton = true;
        activity.hangUp();
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Retrofit calls onResponse for any HTTP status, so a rejected report also arrives here
        // with its code.
        Log.d("BlockUser", "reported: " + response.code());
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e("BlockUser", "report failed", t);
    }
}
