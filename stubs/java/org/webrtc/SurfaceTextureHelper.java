// WebRTC stand-in.
package org.webrtc;
public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String thread, EglBase.Context c) { return new SurfaceTextureHelper(); }
    public void dispose() {}
}
