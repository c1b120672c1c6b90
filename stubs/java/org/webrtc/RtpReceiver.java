// WebRTC stand-in.
package org.webrtc;
public class RtpReceiver {
    final MediaStreamTrack t;
    public RtpReceiver(MediaStreamTrack track) { t = track; }
    public MediaStreamTrack track() { return t; }
}
