/*
 * Lists the offline map records saved for the layer named by the "layer_id" extra, and reloads
 * them after a download screen reports success. onCreate builds the adapter over the records list,
 * points the add button at DownloadMapActivity for a result, and then loads. loadRecords refills
 * that list from MapLayerManager and toggles the empty-text view. onActivityResult calls it again
 * only when the download request ends with RESULT_OK.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.map.adapter.DownloadMapAdapter;
import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.entity.DownloadMapRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline areas downloaded for one layer. "New download" hands the layer's extras on to
 * DownloadMapActivity, and the list reloads when that returns RESULT_OK.
 */
public class OfflineMapListActivity extends BaseActivity {

    /**
     * Tags the DownloadMapActivity request so onActivityResult can tell that result apart from any
     * other.
     */
    private static final int REQUEST_DOWNLOAD = 1;

    private final List<DownloadMapRecord> records = new ArrayList<>();
    private DownloadMapAdapter adapter;
    private String layerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map_list);
        setTitle(getString(R.string.offline_map_list));
        // Can be null when the extra is absent. The level chosen in loadRecords then falls to 8.
        layerId = getIntent().getStringExtra("layer_id");
        // Must be created before loadRecords runs at the end of onCreate, since loadRecords
        // notifies this adapter.
        adapter = new DownloadMapAdapter(getLayoutInflater(), records);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.btn_add_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OfflineMapListActivity.this, DownloadMapActivity.class);
                // Copies every extra of the intent that opened this screen, layer_id included, so
                // the download screen works on the same layer.
                intent.putExtras(getIntent());
                startActivityForResult(intent, REQUEST_DOWNLOAD);
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        // Refilled in place, because the adapter was built over this same list object.
        records.clear();
        // The same lowest level DownloadMapTileActivity downloads from.
        records.addAll(new MapLayerManager(this).getRecords(layerId, "google".equals(layerId) ? 0 : 8));
        adapter.notifyDataSetChanged();
        // Shows the empty-text view only while no record came back.
        findViewById(R.id.text_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled download leaves the current list untouched.
        if (requestCode == REQUEST_DOWNLOAD && resultCode == RESULT_OK) {
            loadRecords();
        }
    }
}
