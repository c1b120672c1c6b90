// WebRTC stand-in.
package org.webrtc;
public class MediaStreamTrack {
    public static final String VIDEO_TRACK_KIND = "video", AUDIO_TRACK_KIND = "audio";
    final String id, kind;
    boolean enabled = true;
    MediaStreamTrack(String i, String k) { id = i; kind = k; }
    public String id() { return id; }
    public String kind() { return kind; }
    public boolean enabled() { return enabled; }
    public boolean setEnabled(boolean e) { enabled = e; return true; }
    /**
     * Frees nothing here, unlike WebRTC, which releases the native track.
     */
    public void dispose() {}
}
