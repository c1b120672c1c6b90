// WebRTC stand-in.
package org.webrtc.audio;
public interface AudioDeviceModule {
    void release();
}
