/*
 * Handles "full" by logging the first argument; it takes no other action.
 */
package signalling;

import android.util.Log;

import io.socket.emitter.Emitter;

/**
 * "full": the room already holds a call; the screen goes on waiting.
 */
public final class FullListener implements Emitter.Listener {
    @Override
    public final void call(Object... args) {
        Log.d("SignallingClient", "full call() called with: args = [" + args[0] + "]");
    }
}
