// WebRTC stand-in.
package org.webrtc;
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    /**
     * Ignores every argument and makes no encoders, unlike WebRTC's factory.
     */
    public DefaultVideoEncoderFactory(EglBase.Context c, boolean intelVp8, boolean h264High) {}
}
