// WebRTC stand-in (no media flows).
package org.webrtc;
import java.util.*;
public class VideoTrack extends MediaStreamTrack {
    final List<VideoSink> sinks = new ArrayList<>();
    public VideoTrack(String id) { super(id, VIDEO_TRACK_KIND); }
    /**
     * Sinks are kept but never get frames, unlike WebRTC.
     */
    public void addSink(VideoSink s) { sinks.add(s); }
    public void removeSink(VideoSink s) { sinks.remove(s); }
}
