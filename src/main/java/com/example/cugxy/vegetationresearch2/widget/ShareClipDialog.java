/*
 * Shows a fixed title and message with one confirm button. The null listener on that button means
 * a tap only closes the dialog.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Tells the user that the share text is on the clipboard.
 */
public class ShareClipDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.share_clip_title)
                .setMessage(R.string.share_clip_message).setPositiveButton(R.string.sure, null).create();
    }
}
