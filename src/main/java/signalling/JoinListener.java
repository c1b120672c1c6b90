/*
 * Handles "join": it records the other party's device id and, on the initiator's side only, asks
 * the call screen to start the offer.
 */
package signalling;

import android.util.Log;

import com.obrarex.livetalkfreevideochat.utils.Constant;

import io.socket.emitter.Emitter;

/**
 * "join" (room, the other party's device id): the other party is in the room.
 */
public final class JoinListener implements Emitter.Listener {
    public final SignallingClient client;

    public JoinListener(SignallingClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        Log.d("SignallingClient", "join call() called with: args = [" + args[0] + "]");
        // Stored globally so that the call report and the report and block listeners can name this
        // party later.
        Constant.peerId = String.valueOf(args[1]);
        // Only the initiator starts the negotiation, which keeps both sides from sending an offer.
        if (client.isInitiator) {
            client.callback.onTryToStart();
        }
    }
}
