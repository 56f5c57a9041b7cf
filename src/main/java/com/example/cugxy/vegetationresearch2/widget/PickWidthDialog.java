/*
 * Shows line widths from 5 to 25 as "mm" labels and reports the chosen plain number to a
 * WidthListener.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Lists line widths in mm.
 */
public class PickWidthDialog extends DialogFragment {

    public interface WidthListener {
        void onWidthSelected(int width);
    }

    /**
     * Row i yields WIDTHS[i], so the fourth row passes 20 to onWidthSelected. The labels are built
     * from this same array, so adding a value also adds a row.
     */
    private static final int[] WIDTHS = {5, 10, 15, 20, 25};
    private WidthListener listener;

    public void setListener(WidthListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[WIDTHS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = WIDTHS[i] + "mm";
        }
        return new AlertDialog.Builder(getActivity()).setTitle("线条宽度")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onWidthSelected(WIDTHS[which]);
                    }
                }).create();
    }
}
