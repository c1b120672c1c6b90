// WebRTC stand-in (opens the file, writes nothing).
package org.webrtc;
import java.io.*;
public class VideoFileRenderer implements VideoSink {
    final FileOutputStream out;
    public VideoFileRenderer(String file, int w, int h, EglBase.Context c) throws IOException {
        out = new FileOutputStream(file);
    }
    /**
     * Writes nothing, unlike WebRTC, which appends each frame to the file.
     */
    public void onFrame(VideoFrame f) {}
    public void release() {
        try { out.close(); } catch (IOException e) {}
    }
}
