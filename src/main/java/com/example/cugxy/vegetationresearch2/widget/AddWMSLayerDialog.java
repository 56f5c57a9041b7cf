/*
 * Dialog form that reads four fields, stores a WMS layer through WmsLayerDao and then updates the
 * layer screen's shared list and adapter. Cancel only dismisses; OK runs addLayer, which keeps the
 * dialog open on any validation or save failure.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import app.map.dao.WmsLayerDao;
import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a WMS layer: its title (kept as the uuid, which the layer list shows), the service URL
 * ending in "?", the layer name and, optionally, the extent "minLng,minLat,maxLng,maxLat". The
 * layer is stored, switched on and listed at once on the layer screen.
 */
public class AddWMSLayerDialog extends DialogFragment {

    private EditText titleEdit, urlEdit, nameEdit, bboxEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_wms_layer, container, false);
        titleEdit = view.findViewById(R.id.edit_wms_title);
        urlEdit = view.findViewById(R.id.edit_wms_url);
        nameEdit = view.findViewById(R.id.edit_wms_name);
        bboxEdit = view.findViewById(R.id.edit_wms_bbox);
        view.findViewById(R.id.btn_wms_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_wms_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLayer();
            }
        });
        return view;
    }

    private void addLayer() {
        String title = titleEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        List<Double> bbox = null;
        try {
            // An empty extent splits into one empty part, so bbox stays null; only exactly four
            // parts build a list, e.g. "110.5, 30, 111, 31" gives four doubles while "1,2,3"
            // leaves null.
            String[] parts = bboxEdit.getText().toString().split(",");
            if (parts.length == 4) {
                bbox = new ArrayList<>();
                for (String part : parts) bbox.add(Double.valueOf(part.trim()));
            }
        } catch (NumberFormatException e) {
            bbox = null;
        }
        // A blank extent is optional, but a non-blank one that gave no bbox is rejected with the
        // same message as a missing field.
        if (title.isEmpty() || url.isEmpty() || name.isEmpty() || (bbox == null && !bboxEdit.getText().toString().trim().isEmpty())) {
            ToastUtils.show(getActivity(), getString(R.string.wms_layer_empty));
            return;
        }
        WMSLayer layer = new WMSLayer(title, url, name, bbox, true);
        // Any result other than 1 counts as a failed insert; the layer is then neither switched on
        // nor listed.
        if (WmsLayerDao.getInstance().insert(layer) != 1) {
            ToastUtils.show(getActivity(), getString(R.string.save_error));
            return;
        }
        // The static list is what the layer screen shows; the casts need a MapLayerActivity host
        // whose list_view has a BaseAdapter, and notifying after the add makes the new row appear.
        MapLayerActivity.displayedLayers.add(layer);
        ((BaseAdapter) ((MapLayerActivity) getActivity()).list_view.getAdapter()).notifyDataSetChanged();
        dismiss();
    }
}
