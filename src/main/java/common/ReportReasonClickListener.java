/*
 * When an item of a reason list dialog is tapped, it sends a report of Constant.peerId with that
 * item's label as the reason. It closes the dialog at once and logs the backend's reply without
 * waiting for it.
 */
package common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.obrarex.livetalkfreevideochat.activity.AfterCallActivity;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import api.ApiClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the last call's other party to the backend with the reason chosen in the dialog.
 */
public final class ReportReasonClickListener implements DialogInterface.OnClickListener, Callback<ResponseBody> {
    public final AfterCallActivity activity;

    public ReportReasonClickListener(AfterCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's position, and the item's string form becomes the reason sent.
        String reason = String.valueOf(((AlertDialog) dialog).getListView().getItemAtPosition(which));
        ApiClient.getInstance().getService()
                .reportUser(Constant.getDeviceId(activity), Constant.peerId, reason)
                .enqueue(this);
        // Dismissed without waiting for the reply; the result is only logged.
        dialog.dismiss();
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Retrofit calls onResponse for any HTTP status, so a rejected report is logged here with
        // its code too.
        Log.d("ReportUser", "reported: " + response.code());
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e("ReportUser", "report failed", t);
    }
}
