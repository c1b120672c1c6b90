// WebRTC stand-in.
package org.webrtc;
import android.hardware.Camera;
import java.util.Arrays;
public class Camera1Enumerator {
    public Camera1Enumerator(boolean captureToTexture) {}
    public String[] getDeviceNames() {
        String[] n = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < n.length; i++) {
            Camera.CameraInfo c = new Camera.CameraInfo();
            Camera.getCameraInfo(i, c);
            n[i] = "Camera " + i + ", Facing " + (c.facing == 1 ? "front" : "back") + ", Orientation " + c.orientation;
        }
        return n;
    }
    public boolean isFrontFacing(String n) { return n.contains(", Facing front,"); }
    public boolean isBackFacing(String n) { return n.contains(", Facing back,"); }
    /**
     * The events handler is ignored, so it never hears of camera events, unlike WebRTC's capturer.
     */
    public CameraVideoCapturer createCapturer(String n, CameraVideoCapturer.CameraEventsHandler h) {
        return Arrays.asList(getDeviceNames()).contains(n) ? new CameraVideoCapturer(n) : null;
    }
}
