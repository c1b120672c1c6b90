// WebRTC stand-in (draws nothing).
package org.webrtc;
import android.content.Context;
public class SurfaceViewRenderer extends android.view.SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context c) { super(c); }
    public SurfaceViewRenderer(Context c, android.util.AttributeSet a) { super(c, a); }
    public void init(EglBase.Context c, RendererCommon.RendererEvents e) {}
    public void setScalingType(RendererCommon.ScalingType t) {}
    public void setEnableHardwareScaler(boolean b) {}
    public void setMirror(boolean b) {}
    public void release() {}
    /**
     * Drops every frame, unlike WebRTC, which draws it on the surface.
     */
    public void onFrame(VideoFrame f) {}
}
