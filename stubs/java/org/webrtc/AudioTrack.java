// WebRTC stand-in (no media flows).
package org.webrtc;
public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) { super(id, AUDIO_TRACK_KIND); }
}
