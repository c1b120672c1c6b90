// WebRTC stand-in.
package org.webrtc;
public interface CapturerObserver {}
