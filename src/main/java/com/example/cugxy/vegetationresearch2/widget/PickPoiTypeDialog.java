/*
 * Shows five fixed labels and reports the tapped one as a POI.PoiType, chosen by its position
 * among the enum's constants.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.entity.POI;

/**
 * Lists the POI types in PoiType order.
 */
public class PickPoiTypeDialog extends DialogFragment {

    public interface PoiTypeListener {
        void onPoiTypeSelected(POI.PoiType type);
    }

    private PoiTypeListener listener;

    public void setListener(PoiTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.type_choose)
                .setItems(new String[]{"其他", "转弯", "会集", "起点", "终点"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPoiTypeSelected(POI.PoiType.values()[which]);
                    }
                }).create();
    }
}
