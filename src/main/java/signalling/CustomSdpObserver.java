/*
 * Base SDP observer that writes each create, set and failure callback to the debug log under a tag
 * prefixed with "CustomSdpObserver". Callers subclass it and override the callbacks they act on.
 * Overrides that call super keep the log line.
 */
package signalling;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Logs each step of an SDP exchange under its tag; callers override the step they act on.
 */
public class CustomSdpObserver implements SdpObserver {
    private final String tag;

    public CustomSdpObserver(String logTag) {
        // For example, "localCreateOffer" gives the tag "CustomSdpObserver localCreateOffer".
        tag = "CustomSdpObserver " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess() called with: sessionDescription = [" + sessionDescription.type + "]");
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess() called");
    }

    @Override
    public void onCreateFailure(String s) {
        // Failures are only logged, at debug level; nothing else is notified.
        Log.d(tag, "onCreateFailure() called with: s = [" + s + "]");
    }

    @Override
    public void onSetFailure(String s) {
        Log.d(tag, "onSetFailure() called with: s = [" + s + "]");
    }
}
