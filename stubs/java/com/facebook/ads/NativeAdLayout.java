// Stand-in for Facebook's NativeAdLayout.
package com.facebook.ads;

public class NativeAdLayout extends android.widget.FrameLayout {
    public NativeAdLayout(android.content.Context c) { super(c); }
    public NativeAdLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
