/*
 * Handles the room-named event by telling the call screen the call is connected; any arguments are
 * ignored.
 */
package signalling;

import io.socket.emitter.Emitter;

/**
 * The room's own event: the initiator has applied the answer, so the call is connected here too.
 */
public final class RoomListener implements Emitter.Listener {
    public final SignallingClient client;

    public RoomListener(SignallingClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        // This is the receiving end of SignallingClient.notifyRoom.
        client.callback.onCallConnected();
    }
}
