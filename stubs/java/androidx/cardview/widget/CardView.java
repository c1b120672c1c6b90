// Stand-in for AndroidX CardView.
package androidx.cardview.widget;

/**
 * Plain FrameLayout here, with none of the rounded corners, elevation or card background that
 * AndroidX CardView draws.
 */
public class CardView extends android.widget.FrameLayout {
    public CardView(android.content.Context c) { super(c); }
    public CardView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
