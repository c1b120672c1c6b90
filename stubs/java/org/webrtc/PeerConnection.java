// WebRTC stand-in (no media flows; callbacks run synchronously).
package org.webrtc;
import java.util.*;
public class PeerConnection {
    public static class IceServer {
        public final List<String> urls;
        public final String username, password;
        IceServer(Builder b) { urls = List.of(b.u); username = b.n; password = b.p; }
        public static Builder builder(String uri) { return new Builder(uri); }
        public static class Builder {
            String u, n = "", p = "";
            Builder(String uri) { u = uri; }
            public Builder setUsername(String s) { n = s; return this; }
            public Builder setPassword(String s) { p = s; return this; }
            public IceServer createIceServer() { return new IceServer(this); }
        }
    }
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public RTCConfiguration(List<IceServer> s) { iceServers = s; }
    }
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);
        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }
    final Observer obs;
    final String head = "v=0\r\no=- " + (new Random().nextLong() & Long.MAX_VALUE) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";
    final StringBuilder media = new StringBuilder();
    final List<IceCandidate> candidates = new ArrayList<>();
    SessionDescription local, remote;
    boolean closed, gathered, gotVideo;
    PeerConnection(Observer o) { obs = o; }
    public void addTrack(MediaStreamTrack t, List<String> ids) {
        if (!closed) media.append("m=" + t.kind() + " 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:"
                + (ids.isEmpty() ? "-" : ids.get(0)) + " " + t.id() + "\r\n");
    }
    public void createOffer(SdpObserver o, MediaConstraints c) { create(o, SessionDescription.Type.OFFER); }
    public void createAnswer(SdpObserver o, MediaConstraints c) {
        // Fails only when there is no remote description, and the answer is built from local
        // tracks alone rather than from the offer as in WebRTC.
        if (remote == null && !closed) o.onCreateFailure("no remote description");
        else create(o, SessionDescription.Type.ANSWER);
    }
    void create(SdpObserver o, SessionDescription.Type t) {
        if (!closed) o.onCreateSuccess(new SessionDescription(t, head + media));
    }
    public void setLocalDescription(SdpObserver o, SessionDescription d) {
        if (closed) return;
        local = d;
        o.onSetSuccess();
        if (gathered || closed) return;
        gathered = true;
        // A single loopback host candidate, given once per connection, ignoring ICE servers, where
        // WebRTC gathers real candidates.
        obs.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
    }
    public void setRemoteDescription(SdpObserver o, SessionDescription d) {
        if (closed) return;
        remote = d;
        o.onSetSuccess();
        for (String s : ("\n" + d.description).split("\nm=")) {
            if (gotVideo || closed || !s.startsWith("video")) continue;
            // Only the first video section ever seen reports onAddTrack; audio sections and later
            // descriptions add nothing, unlike WebRTC.
            gotVideo = true;
            // "<stream> <track>" from the section's a=msid line, with defaults.
            String[] p = ((s + "\na=msid:-").split("\na=msid:")[1].split("\n")[0].trim() + " remote-video").split(" ");
            obs.onAddTrack(new RtpReceiver(new VideoTrack(p[1])), new MediaStream[] {new MediaStream(p[0])});
        }
    }
    /**
     * Stores any candidate even before a remote description is set, where WebRTC returns false.
     */
    public boolean addIceCandidate(IceCandidate c) { return !closed && candidates.add(c); }
    public SessionDescription getLocalDescription() { return local; }
    public SessionDescription getRemoteDescription() { return remote; }
    public void close() { closed = true; }
    public void dispose() { close(); }
}
