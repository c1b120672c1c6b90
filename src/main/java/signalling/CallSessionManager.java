/*
 * Switches the audio to in-communication mode on the loudspeaker and remembers the previous mode
 * and speaker state, so stop() can restore them. start() and stop() are meant to come in pairs.
 */
package signalling;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the audio into communication mode on the speaker for a call, and restores it afterwards.
 */
public class CallSessionManager {

    public interface Listener {
    }

    private final AudioManager audioManager;
    private int savedMode;
    private boolean savedSpeakerphoneOn;

    public CallSessionManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(Listener listener) {
        // Saved here, because stop() restores exactly these values.
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Called without a prior start(), this restores the field defaults: mode 0 (MODE_NORMAL) and
     * the speaker off.
     */
    public void stop() {
        audioManager.setMode(savedMode);
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
    }
}
