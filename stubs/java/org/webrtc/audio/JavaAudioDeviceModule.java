// WebRTC stand-in (no audio I/O).
package org.webrtc.audio;
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public interface AudioRecordErrorCallback { void onWebRtcAudioRecordError(String errorMessage); }
    public interface AudioTrackErrorCallback { void onWebRtcAudioTrackError(String errorMessage); }
    public static Builder builder(android.content.Context c) { return new Builder(); }
    public void release() {}
    public static class Builder {
        public Builder setUseHardwareAcousticEchoCanceler(boolean b) { return this; }
        public Builder setUseHardwareNoiseSuppressor(boolean b) { return this; }
        /**
         * Error callbacks are dropped here and never fire, unlike WebRTC's module.
         */
        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback c) { return this; }
        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback c) { return this; }
        public AudioDeviceModule createAudioDeviceModule() { return new JavaAudioDeviceModule(); }
    }
}
