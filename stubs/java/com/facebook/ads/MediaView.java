// Stand-in for Facebook's MediaView.
package com.facebook.ads;

/**
 * Plain FrameLayout that shows no ad image or video, unlike Facebook's MediaView.
 */
public class MediaView extends android.widget.FrameLayout {
    public MediaView(android.content.Context c) { super(c); }
    public MediaView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
