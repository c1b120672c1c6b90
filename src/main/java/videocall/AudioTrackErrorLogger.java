/*
 * Writes WebRTC audio-playback errors to the error log under "AudioTrack".
 */
package videocall;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioTrackErrorLogger implements JavaAudioDeviceModule.AudioTrackErrorCallback {
    @Override
    public final void onWebRtcAudioTrackError(String errorMessage) {
        Log.e("AudioTrack", errorMessage);
    }
}
