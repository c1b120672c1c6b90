/*
 * Holds the socket and call state shared by the event listeners, and sends this side's signalling
 * messages. The call screen fills socket and callback before anything is emitted or received.
 * emitInitStatement joins the room. isInitiator becomes true only through CreatedListener, and
 * JoinListener reads it to decide who sends the offer. SDP and ICE messages go out as JSON
 * "message" events that MessageListener on the other device parses by their "type" field.
 */
package signalling;

import android.content.Context;
import android.util.Log;

import com.obrarex.livetalkfreevideochat.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import javax.net.ssl.TrustManager;

import io.socket.client.Socket;

/**
 * The call screen's connection to the signalling server: one room, whose first member is the
 * initiator that sends the offer.
 */
public class SignallingClient {

    /**
     * The call screen, which also gives the device id that the init statement carries.
     */
    public interface Callback {
        void onTryToStart();

        void onOfferReceived(JSONObject message);

        void onRemoteAnswer(JSONObject message);

        void onIceCandidateReceived(JSONObject message);

        void onCallConnected();

        void onRemoteHangUp();
    }

    public Socket socket;
    public String roomName = "videocall";
    /**
     * Stays false unless a "created" event arrives.
     */
    public boolean isInitiator = false;
    public Callback callback;
    /**
     * Null: the platform's default trust managers.
     */
    public TrustManager[] trustManagers;

    public void emitInitStatement(String message) {
        Log.d("SignallingClient", "emitInitStatement() called with: message = [" + message + "]");
        // The callback is cast to Context to read the device id, so it must be an Android Context,
        // such as the activity.
        socket.emit("create or join", message, Constant.getDeviceId((Context) callback));
    }

    /**
     * Tells the others in the room that the call is connected.
     */
    public void notifyRoom(String room) {
        // The event name is the room's name itself, with "connected" as its argument; RoomListener
        // handles it on the receiving side.
        socket.emit(room, "connected");
    }

    public void emitMessage(SessionDescription sessionDescription) {
        try {
            JSONObject message = new JSONObject();
            // canonicalForm gives "offer" or "answer", the strings that MessageListener switches
            // on.
            message.put("type", sessionDescription.type.canonicalForm());
            message.put("sdp", sessionDescription.description);
            socket.emit("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitIceCandidate(IceCandidate iceCandidate) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "candidate");
            // The keys "label", "id" and "candidate" are the ones the receiving side must read
            // back to rebuild the IceCandidate.
            message.put("label", iceCandidate.sdpMLineIndex);
            message.put("id", iceCandidate.sdpMid);
            message.put("candidate", iceCandidate.sdp);
            socket.emit("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
