/*
 * Lists POIs in a host that must be a POIListActivity2, whose editMode flag shows or hides row
 * checkboxes. Rows show the name, longitude and latitude to six decimals, and the creation time.
 * The checkbox writes straight to the POI's checked flag. The optional switch sets the POI's
 * map-load flag and saves the POI through a new MapLayerManager.
 */
package app.map.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.map.util.MapLayerManager;
import app.map.util.TimeStamp;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.entity.POI;

import java.util.List;

public class PoiListAdapter extends BaseListAdapter<POI> {
	private boolean showSwitch; // 是否显示载入开关
	static class PoiViewHolder {
		 Switch switchView;
		 TextView timeText, nameText, positionText;
		 CheckBox checkBox;
		 int position;
	}
	public PoiListAdapter(Activity activity, List<POI> items) {
		super(items, activity);
	}
	public void setShowSwitch(boolean showSwitch) {
		this.showSwitch = showSwitch;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final PoiViewHolder holder;
		if (convertView==null) {
			convertView = layoutInflater.inflate(R.layout.track_list_cell, null);
			holder = new PoiViewHolder();
			holder.nameText = convertView.findViewById(R.id.overay_text1);
			holder.positionText = convertView.findViewById(R.id.overay_text2);
			holder.checkBox = convertView.findViewById(R.id.overay_checkbox);
			holder.checkBox.setClickable(true);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes to the item at holder.position, so that field must be current before
					// setChecked runs during binding.
					items.get(holder.position).checked = isChecked;
				}
			});
			holder.switchView = convertView.findViewById(R.id.overay_switch);
			// Uses a click listener rather than a checked-change listener, so the setChecked call
			// during binding does not trigger a save.
			holder.switchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					POI poi = items.get(holder.position);
					poi.setmMapLoad(holder.switchView.isChecked());
					MapLayerManager mapLayerManager = new MapLayerManager(activity);
					mapLayerManager.updatePoi(poi);
				}
			});
			holder.timeText = convertView.findViewById(R.id.overay_time);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}
		POI poi = getItem(position);
		if(null == poi)
		{
			return null;
		}
		// Set before the setChecked call below. That call fires the checkbox listener, which would
		// otherwise write this POI's state into the item the recycled row showed before.
		holder.position = position;
		holder.nameText.setText(poi.getmName());
		// Six decimals of degrees, so 114.4 becomes 114.400000.
		String sLng = String.format("%.6f", poi.getmLng());
		String sLat = String.format("%.6f", poi.getmLat());
		holder.positionText.setText("位置：" + sLng+" "+sLat);
		holder.timeText.setText(TimeStamp.formatMillis(poi.getmCreateTime().getTime()));

		// 设置显示开关
		if (!poi.getmMapLoad()) {
			holder.switchView.setChecked(false);
		} else {
			holder.switchView.setChecked(true);
		}

		if (showSwitch) {
			holder.switchView.setVisibility(View.VISIBLE);
		} else {
			holder.switchView.setVisibility(View.GONE);
		}

		// The cast throws ClassCastException if the host is any other activity.
		if (((POIListActivity2) activity).editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.checkBox.setChecked(poi.checked);
		
		return convertView;
	}




}
