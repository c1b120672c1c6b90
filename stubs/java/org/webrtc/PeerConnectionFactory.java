// WebRTC stand-in.
package org.webrtc;
import org.webrtc.audio.AudioDeviceModule;
public class PeerConnectionFactory {
    static boolean initialized;
    public static void initialize(InitializationOptions o) { initialized = true; }
    public static Builder builder() { return new Builder(); }
    public static void stopInternalTracingCapture() {}
    public VideoSource createVideoSource(boolean screencast) { return new VideoSource(); }
    public VideoTrack createVideoTrack(String id, VideoSource s) { return new VideoTrack(id); }
    public AudioSource createAudioSource(MediaConstraints c) { return new AudioSource(); }
    public AudioTrack createAudioTrack(String id, AudioSource s) { return new AudioTrack(id); }
    /**
     * Ignores the configuration, so ICE servers never reach the connection, unlike WebRTC.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration c, PeerConnection.Observer o) {
        return new PeerConnection(o);
    }
    public void dispose() {}
    public static class Options {}
    public static class InitializationOptions {
        public static Builder builder(android.content.Context c) { return new Builder(); }
        public static class Builder {
            public Builder setFieldTrials(String s) { return this; }
            public Builder setEnableInternalTracer(boolean b) { return this; }
            public InitializationOptions createInitializationOptions() { return new InitializationOptions(); }
        }
    }
    public static class Builder {
        /**
         * Every builder setting is dropped here, so each factory comes out the same, unlike
         * WebRTC, which uses them.
         */
        public Builder setOptions(Options o) { return this; }
        public Builder setAudioDeviceModule(AudioDeviceModule m) { return this; }
        public Builder setVideoEncoderFactory(VideoEncoderFactory f) { return this; }
        public Builder setVideoDecoderFactory(VideoDecoderFactory f) { return this; }
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) throw new IllegalStateException("PeerConnectionFactory.initialize() not called");
            return new PeerConnectionFactory();
        }
    }
}
