/*
 * Shows the current user's POIs with a map-visibility switch per row, and lets rows be opened,
 * added or deleted in bulk. The list is reloaded from PoiDao on each onResume, so coming back from
 * the add or detail screens shows the changes. The manage button flips editMode through
 * setEditMode, which clears every row's checked flag, swaps the button label and shows or hides
 * the delete button. confirmDelete gathers the checked rows' uuids, asks for confirmation, deletes
 * them, ends edit mode and reloads.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.map.adapter.PoiListAdapter;
import app.map.common.lib.db.PoiDao;
import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's POIs: a switch per row shows or hides one on the map, a tap opens its detail, "add"
 * picks a new one on the map, and "manage" checks rows to delete.
 */
public class POIListActivity2 extends BaseActivity {

    /**
     * True while rows are being picked for deletion. Row taps read it to decide whether to open
     * the detail screen.
     */
    public boolean editMode = false;

    /**
     * The single list handed to the adapter, refilled in place by loadPois.
     */
    private final List<POI> pois = new ArrayList<>();
    private PoiListAdapter adapter;
    private Button manageButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_list);
        setTitle(getString(R.string.poi_list));
        manageButton = findViewById(R.id.btn_poi_manage);
        deleteButton = findViewById(R.id.btn_poi_delete);
        adapter = new PoiListAdapter(this, pois);
        // Asks the adapter to draw each row's map switch.
        adapter.setShowSwitch(true);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a row tap opens nothing, so picking rows never leaves the screen.
                if (editMode) return;
                Intent intent = new Intent(POIListActivity2.this, POIDetailActivity.class);
                // The detail screen gets only the POI's uuid, not the object.
                intent.putExtra("poi_uuid", pois.get(position).getmUuid());
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_poi_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(POIListActivity2.this, AddPOIActivity.class));
            }
        });
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show as well as on every return, so onCreate does no load of its own.
        loadPois();
    }

    private void loadPois() {
        pois.clear();
        User user = ((MyApplication) getApplication()).getCurrentUser();
        // With no logged-in user the list stays empty rather than stale, since it was cleared just
        // before.
        if (user != null) {
            pois.addAll(PoiDao.getInstance().getPoiList(user.getmUserid()));
        }
        adapter.notifyDataSetChanged();
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Runs both on entering and on leaving edit mode, so no selection carries over from one
        // round to the next.
        for (POI poi : pois) poi.checked = false;
        // The manage button reads "cancel" while editing and "manage" otherwise.
        manageButton.setText(editMode ? R.string.cancel : R.string.manage);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete() {
        // Final so the dialog listener can read it when the user confirms later.
        final List<String> uuids = new ArrayList<>();
        for (POI poi : pois) {
            if (poi.checked) uuids.add(poi.getmUuid());
        }
        // With nothing checked, a toast is shown and no dialog opens.
        if (uuids.isEmpty()) {
            ToastUtils.show(this, getString(R.string.data_try));
            return;
        }
        new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                PoiDao.getInstance().deleteByUuids(uuids);
                // Leaves edit mode before the reload, and loadPois then fetches fresh rows without
                // the deleted uuids.
                setEditMode(false);
                loadPois();
            }

            // Dismissing the dialog keeps edit mode and the current checks as they are.
            @Override
            public void cancel() {
            }
        }).title(getString(R.string.dialog_hint)).message(getString(R.string.conform_delete)).show();
    }
}
