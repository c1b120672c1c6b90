/*
 * Runnable that the call screen runs on its UI thread to take a negotiation step. Only step 1 is
 * handled: the initiator creates an offer, sends it over signalling, then sets it as its local
 * description.
 */
package videocall;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

import org.webrtc.MediaConstraints;
import org.webrtc.SessionDescription;

import signalling.CustomSdpObserver;

/**
 * A step of the call screen's negotiation run on its UI thread. Step 1: the initiator sends the
 * offer.
 */
public final class NegotiationStep implements Runnable {
    public final DOceanVideoCallActivity activity;
    public final int step;

    public NegotiationStep(DOceanVideoCallActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        // Other steps, or a missing peer connection, do nothing.
        if (step == 1 && activity.peerConnection != null) {
            activity.peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    super.onCreateSuccess(sessionDescription);
                    // The offer goes out over signalling first and is then applied locally. Both
                    // use the same SessionDescription.
                    activity.signallingClient.emitMessage(sessionDescription);
                    activity.peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                }
            }, new MediaConstraints());
        }
    }
}
