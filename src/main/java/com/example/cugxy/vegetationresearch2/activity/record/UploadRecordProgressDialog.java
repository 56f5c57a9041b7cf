package com.example.cugxy.vegetationresearch2.activity.record;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.map.listener.UploadCancelListener;

/**
 * Progress dialog of a record upload. Its cancel button is the way out while the upload runs and
 * tells the listener.
 */
public class UploadRecordProgressDialog extends ProgressDialog {

    public UploadRecordProgressDialog(Context context, final UploadCancelListener listener) {
        super(context);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onUploadCanceled();
            }
        });
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setDialogMessage(String message) {
        setMessage(message);
    }
}
