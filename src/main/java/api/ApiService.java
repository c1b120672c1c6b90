/*
 * Declares the backend's three endpoints: the ads config read with GET, and two form-encoded POSTs
 * that report a finished call or a user.
 */
package api;

import com.obrarex.livetalkfreevideochat.model.AdsModel;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

    @GET("ads")
    Call<AdsModel> getAds();

    /**
     * Every field is sent as a string, so callers format the duration themselves before the call.
     */
    @FormUrlEncoded
    @POST("call_report")
    Call<ResponseBody> sendCallReport(@Field("device_id") String deviceId, @Field("call_type") String callType,
                                      @Field("peer_id") String peerId, @Field("duration") String duration);

    @FormUrlEncoded
    @POST("report")
    Call<ResponseBody> reportUser(@Field("device_id") String deviceId, @Field("peer_id") String peerId,
                                  @Field("reason") String reason);
}
