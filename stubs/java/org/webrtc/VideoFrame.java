// WebRTC stand-in.
package org.webrtc;
import java.nio.ByteBuffer;
public class VideoFrame {
    public interface Buffer {
        int getWidth();
        int getHeight();
        I420Buffer toI420();
        void retain();
        void release();
    }
    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();
        ByteBuffer getDataU();
        ByteBuffer getDataV();
        int getStrideY();
        int getStrideU();
        int getStrideV();
    }
    final Buffer b;
    final int r;
    final long t;
    public VideoFrame(Buffer buffer, int rotation, long timestampNs) { b = buffer; r = rotation; t = timestampNs; }
    public Buffer getBuffer() { return b; }
    public int getRotation() { return r; }
    public long getTimestampNs() { return t; }
    public void retain() { b.retain(); }
    public void release() { b.release(); }
}
