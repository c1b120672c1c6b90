/*
 * Handles the socket's "bye" event by calling the call screen's onRemoteHangUp, ignoring any
 * arguments.
 */
package signalling;

import io.socket.emitter.Emitter;

/**
 * "bye": the other party left the call.
 */
public final class ByeListener implements Emitter.Listener {
    public final SignallingClient client;

    public ByeListener(SignallingClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        // client.callback must be set before the socket delivers this event.
        client.callback.onRemoteHangUp();
    }
}
