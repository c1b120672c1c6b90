/*
 * Cancel listener that only dismisses the cancelled dialog; it does nothing else.
 */
package common;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
