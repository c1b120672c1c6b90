// WebRTC stand-in.
package org.webrtc;
public class MediaStream {
    public MediaStream(String id) {}
}
