/*
 * Blurs a bitmap into a new ARGB_8888 bitmap and passes the result to its Listener. The blur
 * script is built lazily on the first call and kept until release().
 */
package blur;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a frame with RenderScript's blur, on the app's RenderScript context in RenderScriptHolder.
 */
public class FrameBlurrer {

    public interface Listener {
        void onBlurredFrame(Bitmap bitmap);
    }

    private static final float RADIUS = 25f;

    private final Listener listener;
    /**
     * The script is null until the first blur() and again after release(); the next blur() builds
     * a new one.
     */
    private ScriptIntrinsicBlur script;

    public FrameBlurrer(Listener listener) {
        this.listener = listener;
    }

    public void blur(Bitmap bitmap) {
        // RenderScriptHolder.renderScript must already be set when the first blur() runs, because
        // the script is created from it.
        RenderScript renderScript = RenderScriptHolder.renderScript;
        if (script == null) {
            // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmaps that FrameProcessor
            // produces.
            script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // 25 is the largest radius that ScriptIntrinsicBlur accepts.
            script.setRadius(RADIUS);
        }
        Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, blurred);
        script.setInput(input);
        script.forEach(output);
        // The output is copied into the bitmap before its Allocation is destroyed. Without this
        // copy, the listener would get an empty bitmap.
        output.copyTo(blurred);
        input.destroy();
        output.destroy();
        listener.onBlurredFrame(blurred);
    }

    public void release() {
        if (script != null) {
            script.destroy();
            script = null;
        }
    }
}
