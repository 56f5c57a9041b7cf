/*
 * Shows a two-row list and reports the picked line type to a LineTypeListener. The row index
 * becomes a LineType by position, so row 0 gives SOLID_LINE and row 1 gives DASH_LINE.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Lists the line types: solid or dashed.
 */
public class PickLineTypeDialog extends DialogFragment {

    public enum LineType {
        SOLID_LINE, DASH_LINE
    }

    public interface LineTypeListener {
        void onLineTypeSelected(LineType lineType);
    }

    private LineTypeListener listener;

    public void setListener(LineTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("线条类型")
                .setItems(new String[]{"实线", "虚线"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // values()[which] ties the label order to the enum's declaration order.
                        // Reordering either the labels or the constants alone changes what a row
                        // means.
                        if (listener != null) listener.onLineTypeSelected(LineType.values()[which]);
                    }
                }).create();
    }
}
