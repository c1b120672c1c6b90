// WebRTC stand-in.
package org.webrtc;
public class IceCandidate {
    public final String sdpMid, sdp;
    public final int sdpMLineIndex;
    public IceCandidate(String mid, int index, String s) { sdpMid = mid; sdpMLineIndex = index; sdp = s; }
}
