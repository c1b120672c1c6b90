// WebRTC stand-in.
package org.webrtc;
public interface VideoEncoderFactory {}
