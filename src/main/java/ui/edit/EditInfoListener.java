/*
 * Dialog listener bound to one EditInfoActivity, whose confirm action opens that activity's picker
 * through the static EditInfoActivity.openPicker.
 */
package ui.edit;

import com.jalvatro.doghelper.ui.activity.edit.EditInfoActivity;

import app.feature.main.util.ConfirmDialog;

public class EditInfoListener implements ConfirmDialog.ConfirmDialogListener {

    public final EditInfoActivity activity;

    public EditInfoListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        EditInfoActivity.openPicker(activity);
    }

    /**
     * Cancel does nothing here; only confirm reaches EditInfoActivity.openPicker.
     */
    @Override
    public void onCancel() {

    }

}
