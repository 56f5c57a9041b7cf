/*
 * A plain Dialog with no window title whose content comes from a layout. The constructor looks up
 * the title, message, checkbox and two buttons and wires each to the listener. Setters return
 * this, so text, visibility and listener can be chained before show, as showDialog does. Both
 * buttons close the dialog before reporting; the checkbox reports each change of state and leaves
 * the dialog open.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Dialog with a title, a message, an optional "don't remind me again" box and two buttons whose
 * clicks go to an OnButtonClickListener. showDialog asks whether to leave a screen.
 */
public class TwoButtonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final CheckBox noRemindBox;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onCancelClick();

        void onNoRemindChecked(boolean checked);

        void onConfirmClick();
    }

    public TwoButtonDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, because the window refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_button);
        // The layout must contain all five ids, since the wiring below calls a method on each view
        // it finds.
        titleView = findViewById(R.id.two_button_dialog_title);
        messageView = findViewById(R.id.two_button_dialog_message);
        noRemindBox = findViewById(R.id.two_button_dialog_no_remind);
        confirmButton = findViewById(R.id.two_button_dialog_confirm);
        cancelButton = findViewById(R.id.two_button_dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the callback show another dialog or finish the activity
                // without this one still on screen.
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        // Fires on every toggle, so the listener sees both checking and unchecking.
        noRemindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onNoRemindChecked(isChecked);
                }
            }
        });
    }

    /**
     * Asks the message; confirm finishes the activity, cancel only closes the dialog.
     */
    public static void showDialog(final Activity activity, String message) {
        // Callers supply only the message. The title, the button texts and the checkbox keep
        // whatever the layout sets.
        new TwoButtonDialog(activity).setMessage(message).setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onNoRemindChecked(boolean checked) {
            }

            @Override
            public void onConfirmClick() {
                // Only confirm ends the activity. The empty cancel callback leaves the user on the
                // screen once the button has closed the dialog.
                activity.finish();
            }
        }).show();
    }

    /**
     * Besides setting the text, this makes the title view visible. A dialog that never calls it
     * shows the title with whatever visibility the layout gives it.
     */
    public TwoButtonDialog setDialogTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TwoButtonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public TwoButtonDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public TwoButtonDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public TwoButtonDialog setNoRemindVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden box also gives up its space in the layout.
        noRemindBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Replaces any earlier listener. The handlers read this field when clicked, so it can be set
     * at any time before the click.
     */
    public TwoButtonDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }
}
