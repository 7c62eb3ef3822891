/*
 * Dialog click listener that forwards each click, with its dialog and button index, to one of two
 * DialogHandler routines. The routine is chosen by a mode fixed at construction.
 */
package prompt;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final AcceptDeclineCallback callback;

    public DialogButtonListener(AcceptDeclineCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Mode 0 goes to the primary handler, and any other value goes to the secondary one, not
        // only 1.
        switch (mode) {
            case 0:
                DialogHandler.handlePrimaryClick(callback, dialogInterface, which);
                return;
            default:
            DialogHandler.handleSecondaryClick(callback, dialogInterface, which);
        }

    }
}
