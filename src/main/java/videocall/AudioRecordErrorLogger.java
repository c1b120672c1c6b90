/*
 * Writes WebRTC audio-record errors to the error log under "AudioRecord".
 */
package videocall;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioRecordErrorLogger implements JavaAudioDeviceModule.AudioRecordErrorCallback {
    @Override
    public final void onWebRtcAudioRecordError(String errorMessage) {
        Log.e("AudioRecord", errorMessage);
    }
}
