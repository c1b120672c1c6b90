/*
 * Writes every argument of the event it is bound to as one debug line.
 */
package signalling;

import android.util.Log;

import java.util.Arrays;

import io.socket.emitter.Emitter;

public final class LogListener implements Emitter.Listener {
    @Override
    public final void call(Object... args) {
        Log.d("SignallingClient", "log call() called with: args = " + Arrays.toString(args));
    }
}
