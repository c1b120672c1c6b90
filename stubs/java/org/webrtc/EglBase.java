// WebRTC stand-in (no EGL).
package org.webrtc;
public class EglBase {
    public interface Context {}
    final Context c = new Context() {};
    /**
     * Creates no EGL context, unlike WebRTC; the context handed out is an empty object.
     */
    public static EglBase create() { return new EglBase(); }
    public Context getEglBaseContext() { return c; }
    public void release() {}
}
