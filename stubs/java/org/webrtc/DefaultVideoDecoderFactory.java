// WebRTC stand-in.
package org.webrtc;
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    /**
     * Ignores the context and makes no decoders, unlike WebRTC's factory.
     */
    public DefaultVideoDecoderFactory(EglBase.Context c) {}
}
