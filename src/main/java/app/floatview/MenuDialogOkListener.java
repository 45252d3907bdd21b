/*
 * A dialog button listener whose only action is to close the dialog.
 */
package app.floatview;

import android.content.DialogInterface;

class MenuDialogOkListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
