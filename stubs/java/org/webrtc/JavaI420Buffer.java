// WebRTC stand-in.
package org.webrtc;
import java.nio.ByteBuffer;
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    final int w, h;
    final ByteBuffer y, u, v;
    int refs = 1;
    JavaI420Buffer(int width, int height) {
        w = width;
        h = height;
        y = ByteBuffer.allocateDirect(w * h);
        u = ByteBuffer.allocateDirect((w + 1) / 2 * ((h + 1) / 2));
        v = ByteBuffer.allocateDirect(u.capacity());
    }
    public static JavaI420Buffer allocate(int w, int h) { return new JavaI420Buffer(w, h); }
    public int getWidth() { return w; }
    public int getHeight() { return h; }
    public ByteBuffer getDataY() { return y; }
    public ByteBuffer getDataU() { return u; }
    public ByteBuffer getDataV() { return v; }
    public int getStrideY() { return w; }
    public int getStrideU() { return (w + 1) / 2; }
    public int getStrideV() { return (w + 1) / 2; }
    public VideoFrame.I420Buffer toI420() { retain(); return this; }
    public synchronized void retain() { refs++; }
    /**
     * Only counts down: nothing is freed at zero, unlike WebRTC, which runs the buffer's release
     * callback.
     */
    public synchronized void release() { refs--; }
}
