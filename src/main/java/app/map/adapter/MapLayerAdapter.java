/*
 * Lists a mix of MapLayer and WMSLayer items for MapLayerActivity, with a switch, name, download
 * and delete control on each row. Row listeners are attached once at inflation. They find their
 * item through the position in the switch's tag, which every bind rewrites, so a recycled row acts
 * on the item it currently shows. Toggling the switch saves the new state through the matching
 * DAO, and MapLayer items also record it in the activity's layerCheckedStates map. Download opens
 * an offline-map screen chosen by layer name or type, and delete is handed to an optional
 * DeleteListener.
 */
package app.map.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.map.dao.MapLayerDao;
import app.map.dao.WmsLayerDao;
import app.map.util.DownloadUtils;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.OfflineMapListActivity;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;

import java.util.List;
import java.util.Map;

/**
 * 地图图层列表适配器
 */
public class MapLayerAdapter extends BaseListAdapter<Object> {
    /**
     * This may stay null, in which case delete taps are ignored.
     */
    public DeleteListener deleteListener;

    public MapLayerAdapter(MapLayerActivity activity, List<Object> list) {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MapLayerHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.map_layer_list_item, null);
            holder = new MapLayerHolder();
            holder.switchMap = convertView.findViewById(R.id.switch_map);
            holder.name = convertView.findViewById(R.id.text_name);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.download = convertView.findViewById(R.id.download_offline);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current position is read at tap time; the tag is set on every bind
                    // before the row is shown.
                    Integer position = (Integer) holder.switchMap.getTag();
                    Object o = getItem(position);
                    if (o instanceof MapLayer) {
                        MapLayer layer = (MapLayer) o;
                        // Built-in layers are recognised by comparing layer_name with string
                        // resources; a name that matches none falls through to openMapLayer with
                        // the layer's own URL and bounding box.
                        if (layer.layer_name.equals(activity.getString(R.string.Amap))) {
                            openAmapOfflineMap();
                        } else if (layer.layer_name.equals(activity.getString(R.string.google_map))) {
                            openGoogleMap();
                        } else if (layer.layer_name.equals(activity.getString(R.string.map_vege))) {
                            openVegeLayer();
                        } else if (layer.layer_name.equals(activity.getString(R.string.map_vege_50))) {
                            openVege50Layer();
                        } else {
                            openMapLayer(layer);
                        }
                    } else if (o instanceof WMSLayer) {
                        WMSLayer layer = (WMSLayer) o;
                        openWmsLayer(layer);
                    }
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        Integer position = (Integer) holder.switchMap.getTag();
                        // The listener receives the row position, not the item; the adapter itself
                        // removes nothing.
                        deleteListener.onDelete(position);
                    }
                }
            });
            convertView.setTag(holder);
            holder.switchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) holder.switchMap.getTag();
                    Object o = getItem(position);
                    if (o instanceof MapLayer) {
                        MapLayer mapLayer = (MapLayer) o;
                        // The activity's map stores states as the strings "1" and "0".
                        String applyChecked = holder.switchMap.isChecked() ? "1" : "0";
                        // Satellite layers are keyed by layer_name and all others by layer_id, so
                        // one map holds both kinds of key.
                        if (mapLayer.type == LayerType.gaode_satellite || mapLayer.type == LayerType.google_satellite) {
                            ((MapLayerActivity) activity).layerCheckedStates.put(mapLayer.layer_name, applyChecked);
                        } else {
                            ((MapLayerActivity) activity).layerCheckedStates.put(mapLayer.layer_id, applyChecked);
                        }
                        // The item's checked field is updated before the DAO write, so the saved
                        // row and the next bind agree.
                        mapLayer.checked = holder.switchMap.isChecked();
                        //更新图层选中状态到数据库中
                        MapLayerDao.getInstance().update(mapLayer);
                        MainActivity2.locationReady = true;
                    } else if (o instanceof WMSLayer) {
                        WMSLayer wmsLayer = (WMSLayer) o;
                        WmsLayerDao dao = WmsLayerDao.getInstance();
                        // WMS layers keep their state in mMapLoad, are saved through WmsLayerDao
                        // and never touch layerCheckedStates.
                        wmsLayer.setmMapLoad(holder.switchMap.isChecked());
                        dao.update(wmsLayer);
                    }
                }
            });
        } else {
            holder = (MapLayerHolder) convertView.getTag();
        }
        // The tag must be set on every bind, recycled or not, because all three click handlers
        // read the position from it.
        holder.switchMap.setTag(position);
        Object o = getItem(position);
        if (o instanceof MapLayer) {
            MapLayer mapLayer = (MapLayer) getItem(position);
            holder.name.setText(mapLayer.layer_name);
            holder.switchMap.setChecked(mapLayer.checked);
            // INVISIBLE hides delete on built-in layers but keeps its space, so only WMS rows can
            // be deleted.
            holder.delete.setVisibility(View.INVISIBLE);
        } else if (o instanceof WMSLayer) {
            WMSLayer wmsLayer = (WMSLayer) getItem(position);
            // WMS rows are labelled with their UUID, not with getmName.
            holder.name.setText(wmsLayer.getmUuid());
            holder.switchMap.setChecked(wmsLayer.getmMapLoad());
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            return convertView;
        }
        return convertView;
    }

    private void openAmapOfflineMap() {
        Intent intent = new Intent(activity, OfflineMapActivity.class);
        activity.startActivity(intent);
    }

    private void openMapLayer(MapLayer layer) {
        String layer_id = layer.getlayer_id();
        String layer_url = layer.geturl();
        String layer_name = layer.getname();
        List<Double> mBbox = layer.getmBbox();
        // The value 256 lies outside any valid latitude or longitude range, and it stays whenever
        // the bounding box can't be read.
        double latitude = 256.0;                   //界面中心经纬度坐标,不是当前的位置坐标
        double longitude = 256.0;
        try {
            // The box is read as [minX, minY, maxX, maxY] and its centre is taken, so [110, 30,
            // 112, 32] gives longitude 111 and latitude 31. A null or short box throws into the
            // empty catch; with exactly three entries, longitude is set but latitude stays 256.
            longitude = (mBbox.get(0) + mBbox.get(2)) / 2;
            latitude = (mBbox.get(1) + mBbox.get(3)) / 2;
        } catch (Exception e) {
        }
        Intent intent = new Intent(activity, OfflineMapListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putDouble("latitude", latitude);
        mBundle.putDouble("longitude", longitude);
        mBundle.putString("layer_id", layer_id);
        mBundle.putString("layer_url", layer_url);
        mBundle.putString("layer_name", layer_name);
        // This bundle is marked OtherLayer; openWmsLayer sends WMSLayer, and the four fixed-layer
        // openers send Layer.
        mBundle.putString("LayerType", "OtherLayer");
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    private void openWmsLayer(WMSLayer layer) {
        // The bundle is the same as in openMapLayer, except that the id comes from the UUID and
        // the type is WMSLayer.
        String layer_id = layer.getmUuid();
        String layer_url = layer.getmUrl();
        String layer_name = layer.getmName();
        List<Double> mBbox = layer.getmBbox();
        double latitude = 256.0;                   //界面中心经纬度坐标,不是当前的位置坐标
        double longitude = 256.0;
        try {
            longitude = (mBbox.get(0) + mBbox.get(2)) / 2;
            latitude = (mBbox.get(1) + mBbox.get(3)) / 2;
        } catch (Exception e) {
        }
        Intent intent = new Intent(activity, OfflineMapListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putDouble("latitude", latitude);
        mBundle.putDouble("longitude", longitude);
        mBundle.putString("layer_id", layer_id);
        mBundle.putString("layer_url", layer_url);
        mBundle.putString("layer_name", layer_name);
        mBundle.putString("LayerType", "WMSLayer");
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    private void openGoogleMap() {
        // The fixed layers use hard-coded ids and URLs with no bounding box, so both coordinates
        // stay at 256; this one also sends no layer_name.
        Intent intent = new Intent(activity, OfflineMapListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putDouble("latitude", 256.0);
        mBundle.putDouble("longitude", 256.0);
        mBundle.putString("layer_id", "google");
        mBundle.putString("layer_url", DownloadUtils.GOOGLE_TILE_URL);
        mBundle.putString("LayerType", "Layer");
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    private void openVegeLayer() {
        Intent intent = new Intent(activity, OfflineMapListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putDouble("latitude", 256.0);
        mBundle.putDouble("longitude", 256.0);
        mBundle.putString("layer_id", "vege");
        // Both vege layers share the GEOSERVER_URL base; this one uses the WMS path, while
        // openVege50Layer uses the gwc WMTS path.
        mBundle.putString("layer_url", DownloadUtils.GEOSERVER_URL + "/geoserver/vege/wms?");
        mBundle.putString("layer_name", "vege:zhibeituWGS1984");
        mBundle.putString("LayerType", "Layer");
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    private void openVege50Layer() {
        Intent intent = new Intent(activity, OfflineMapListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putDouble("latitude", 256.0);
        mBundle.putDouble("longitude", 256.0);
        mBundle.putString("layer_id", "vege50");
        mBundle.putString("layer_url", DownloadUtils.GEOSERVER_URL + "/geoserver/gwc/service/wmts?");
        mBundle.putString("layer_name", "vege50:zhibeituWGS1984");
        mBundle.putString("LayerType", "Layer");
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    static class MapLayerHolder {
        Switch switchMap;
        TextView name;
        TextView delete;
        TextView download;
    }

    /**
     * onDelete receives the row's list position.
     */
    public interface DeleteListener {
        public void onDelete(int position);
    }
}
