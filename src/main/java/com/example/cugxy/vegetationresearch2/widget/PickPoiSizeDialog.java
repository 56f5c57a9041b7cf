/*
 * Shows the marker sizes as labels from "10mm" to "30mm" and passes the chosen plain number to a
 * PoiSizeListener.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Lists POI marker sizes in mm.
 */
public class PickPoiSizeDialog extends DialogFragment {

    public interface PoiSizeListener {
        void onSizeSelected(int size);
    }

    /**
     * The listener receives these numbers unchanged; the "mm" suffix exists only in the labels
     * built from them.
     */
    private static final int[] SIZES = {10, 15, 20, 25, 30};
    private PoiSizeListener listener;

    public void setListener(PoiSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[SIZES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = SIZES[i] + "mm";
        }
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.intrest_point)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes SIZES directly, so the third row gives 20. With no
                        // listener set, the tap only closes the list.
                        if (listener != null) listener.onSizeSelected(SIZES[which]);
                    }
                }).create();
    }
}
