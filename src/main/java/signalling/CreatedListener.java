/*
 * Handles "created", which marks this client as the room's initiator.
 */
package signalling;

import android.util.Log;

import io.socket.emitter.Emitter;

/**
 * "created": this side opened the room, so it sends the offer once someone joins.
 */
public final class CreatedListener implements Emitter.Listener {
    public final SignallingClient client;

    public CreatedListener(SignallingClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        Log.d("SignallingClient", "created call() called with: args = [" + args[0] + "]");
        // JoinListener checks this flag, so it must be set before the "join" event arrives to
        // start the offer.
        client.isInitiator = true;
    }
}
