// WebRTC stand-in (captures nothing).
package org.webrtc;
import java.util.Arrays;
public class CameraVideoCapturer {
    public interface CameraEventsHandler {}
    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
        void onCameraSwitchError(String errorDescription);
    }
    String name;
    CameraVideoCapturer(String n) { name = n; }
    public void initialize(SurfaceTextureHelper s, android.content.Context c, CapturerObserver o) {}
    public void startCapture(int w, int h, int fps) {}
    public void stopCapture() throws InterruptedException {}
    public boolean isScreencast() { return false; }
    public void dispose() {}
    /**
     * Moves to the next camera name and calls back before returning, where WebRTC switches on its
     * camera thread.
     */
    public void switchCamera(CameraSwitchHandler h) {
        Camera1Enumerator e = new Camera1Enumerator(false);
        String[] n = e.getDeviceNames();
        if (n.length > 1) name = n[(Arrays.asList(n).indexOf(name) + 1) % n.length];
        if (h == null) return;
        if (n.length < 2) h.onCameraSwitchError("No camera to switch to.");
        else h.onCameraSwitchDone(e.isFrontFacing(name));
    }
}
