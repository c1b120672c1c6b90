// Stand-in for AndroidX AlertDialog.
package androidx.appcompat.app;

import android.content.DialogInterface.*;

/**
 * Wraps the framework android.app.AlertDialog rather than extending AppCompatDialog as the
 * AndroidX class does, so it is not a Dialog.
 */
public class AlertDialog {
    android.app.AlertDialog d;
    AlertDialog(android.app.AlertDialog d) { this.d = d; }
    public void show() { d.show(); }
    public void dismiss() { d.dismiss(); }
    public boolean isShowing() { return d.isShowing(); }
    public static class Builder {
        android.app.AlertDialog.Builder b;
        public Builder(android.content.Context c) { b = new android.app.AlertDialog.Builder(c); }
        public Builder setTitle(CharSequence t) { b.setTitle(t); return this; }
        public Builder setMessage(CharSequence m) { b.setMessage(m); return this; }
        public Builder setPositiveButton(CharSequence t, OnClickListener l) { b.setPositiveButton(t, l); return this; }
        public Builder setNegativeButton(CharSequence t, OnClickListener l) { b.setNegativeButton(t, l); return this; }
        public Builder setAdapter(android.widget.ListAdapter a, OnClickListener l) { b.setAdapter(a, l); return this; }
        public Builder setOnCancelListener(OnCancelListener l) { b.setOnCancelListener(l); return this; }
        public AlertDialog create() { return new AlertDialog(b.create()); }
    }
}
