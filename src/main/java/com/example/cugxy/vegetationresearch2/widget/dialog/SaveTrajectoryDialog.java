/*
 * Wraps an AlertDialog that is built once in the constructor, with three buttons sharing one click
 * handler. The handler tells the buttons apart by their constant and forwards to the matching
 * listener method. Title and message can be changed after construction, and show and dismiss pass
 * straight through to the wrapped dialog.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Asks whether to save a recorded track: save, discard or cancel, each reported to the listener.
 */
public class SaveTrajectoryDialog {

    public interface OnDialogClickListener {
        void onNegativeClick();

        void onPositiveClick();

        void onCancelClick();
    }

    private final AlertDialog dialog;
    private OnDialogClickListener listener;

    public SaveTrajectoryDialog(Context context) {
        // Reads the listener field at click time, so a listener set after construction still
        // receives the clicks. With none set, a button only closes the dialog.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener == null) return;
                // Positive means save and negative means discard. Any other value, which here is
                // the neutral button, counts as cancel.
                if (which == DialogInterface.BUTTON_POSITIVE) listener.onPositiveClick();
                else if (which == DialogInterface.BUTTON_NEGATIVE) listener.onNegativeClick();
                else listener.onCancelClick();
            }
        };
        dialog = new AlertDialog.Builder(context).setPositiveButton(R.string.track_save, click)
                .setNegativeButton(R.string.track_save_discard, click).setNeutralButton(R.string.cancel, click).create();
    }

    public void setTitleText(String title) {
        dialog.setTitle(title);
    }

    public void setMessageText(String message) {
        dialog.setMessage(message);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
