/*
 * Dispatches incoming "message" events by their "type" field to the call screen's offer, answer or
 * ICE candidate handler.
 */
package signalling;

import android.util.Log;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

/**
 * "message" from the other party: an offer, an answer, an ICE candidate or its camera change.
 */
public final class MessageListener implements Emitter.Listener {
    public final SignallingClient client;

    public MessageListener(SignallingClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        Log.d("SignallingClient", "message call() called with: args = [" + args[0] + "]");
        // Any payload that is not a JSON object is dropped without notice.
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject message = (JSONObject) args[0];
        // optString gives "" for a missing type, so such a message, like any other unlisted type,
        // matches no case and is ignored.
        switch (message.optString("type")) {
            case "offer":
                client.callback.onOfferReceived(message);
                break;
            case "answer":
                client.callback.onRemoteAnswer(message);
                break;
            case "candidate":
                client.callback.onIceCandidateReceived(message);
                break;
        }
    }
}
