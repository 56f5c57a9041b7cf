/*
 * Two-button dialog built in its constructor: the layout is inflated, both buttons and the cancel
 * path are wired to the listener, and the chained setters return the dialog so texts can be set
 * before show().
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Dialog with a title, a message and two buttons. Confirm calls onConfirm; the cancel button and
 * Back call cancel. Texts are set fluently (title, message) or with the setters.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public interface ConfirmListener {
        void onConfirm();

        void cancel();
    }

    public ConfirmDialog(Context context, final ConfirmListener listener) {
        super(context);
        // No title bar is requested, so the layout's own title view is the only title; Android
        // needs this call before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Touching outside does nothing, but Back still cancels and so reaches listener.cancel.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.confirm_dialog_title);
        messageView = findViewById(R.id.confirm_dialog_message);
        positiveButton = findViewById(R.id.confirm_dialog_positive);
        negativeButton = findViewById(R.id.confirm_dialog_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing rather than cancelling keeps the cancel listener from firing, so
                // confirm reports only onConfirm.
                dismiss();
                listener.onConfirm();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the cancel listener set below, the same path Back takes.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is called without a null check, so a null listener fails on the
                // first click or on Back.
                listener.cancel();
            }
        });
    }

    public ConfirmDialog title(String title) {
        return setTitleText(title);
    }

    public ConfirmDialog message(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Button texts not set here keep those from dialog_confirm.
     */
    public ConfirmDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public ConfirmDialog setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }
}
