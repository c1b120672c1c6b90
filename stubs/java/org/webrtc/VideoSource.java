// WebRTC stand-in.
package org.webrtc;
public class VideoSource {
    /**
     * An observer with no callbacks, while WebRTC's passes captured frames into the source.
     */
    final CapturerObserver o = new CapturerObserver() {};
    public CapturerObserver getCapturerObserver() { return o; }
    public void dispose() {}
}
