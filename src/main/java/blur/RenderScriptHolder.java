/*
 * Static slot for the shared RenderScript context; it must be filled before FrameBlurrer first
 * blurs.
 */
package blur;

import android.renderscript.RenderScript;

/**
 * Holds the app's one RenderScript context (renderScript), made by the first call screen;
 * FrameBlurrer blurs with it.
 */
public class RenderScriptHolder {
    public static RenderScriptHolder instance;
    public static RenderScript renderScript;
}
