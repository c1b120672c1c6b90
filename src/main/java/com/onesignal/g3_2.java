package com.onesignal;

import android.renderscript.RenderScript;

/**
 * Holds the app's one RenderScript context (b), made by the first call screen; FrameBlurrer
 * blurs with it.
 */
public class g3_2 {
    public static g3_2 a;
    public static RenderScript b;
}
