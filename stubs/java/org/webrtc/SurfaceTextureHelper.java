// WebRTC stand-in: the capture thread, and no texture.
package org.webrtc;
import android.os.HandlerThread;
public class SurfaceTextureHelper {
    final HandlerThread thread;
    SurfaceTextureHelper(String name) { thread = new HandlerThread(name); thread.start(); }
    public static SurfaceTextureHelper create(String thread, EglBase.Context c) { return new SurfaceTextureHelper(thread); }
    public void dispose() { thread.quit(); }
}
