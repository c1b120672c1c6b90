/*
 * "No" button of the block dialog; it only dismisses the dialog.
 */
package videocall;

import android.content.DialogInterface;

public final class BlockUserCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
