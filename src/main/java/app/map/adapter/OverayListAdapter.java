/*
 * Lists overlay entries for a host that must resolve to a TracksActivity, whose editMode flag
 * decides whether row checkboxes appear. Each row shows the name, the creation time with a morning
 * or afternoon marker, the "start" value from the data info, and an optional switch. Toggling the
 * switch writes showOnMap to the overlay in the list and persists it through MapLayerManager by
 * UUID. The constructor keeps the caller's LinkedList reference, so such changes are seen by the
 * caller.
 */
package app.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.entity.Overay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;

public class OverayListAdapter extends BaseAdapter {
	/**
	 * The hh pattern gives a 12-hour clock with no AM/PM field, so formatTime inserts the marker
	 * itself.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
	private LinkedList<Overay> overays;
	private Context context;
	private TracksActivity activity;

	private MapLayerManager layerManager;

	private boolean showSwitch; // 是否显示载入开关
	
	public OverayListAdapter(LinkedList<Overay> overays, Context context) {
		this.overays = overays;
		this.context = context;
		// toActivity unwraps ContextWrapper layers, and the cast means the context must lead to a
		// TracksActivity.
		activity = (TracksActivity) toActivity(context);
		layerManager = new MapLayerManager(context);
	}


	/**
	 * Recurses through getBaseContext until it reaches an Activity, and returns null for a context
	 * that is neither an Activity nor a wrapper.
	 */
	public static Activity toActivity(Context context) {
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper) context).getBaseContext();
			return toActivity(baseContext);
		}
		return null;
	}

	static class OverayViewHolder {
		 Switch switchView;
		 TextView timeText, nameText, dataInfoText;
		 CheckBox checkBox;
		 /**
		  * Index of the item this row currently shows. The switch listener, created once per row,
		  * reads it so that a recycled row acts on its newest item.
		  */
		 int position;
	}
	
	private String formatTime(Overay overay) {
		Log.d("ZZZ", "overay time " + overay.getmcreate_time());
		// The creation time is taken as seconds and scaled to milliseconds, so 1500000000 becomes
		// 1500000000000.
		long timestamp = Long.valueOf(overay.getmcreate_time()) * 1000;
		Log.d("ZZZ", "overay time LONG " + timestamp);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		String time = dateFormat.format(calendar.getTime());
		int flag = calendar.get(Calendar.AM_PM);
		if (flag == Calendar.AM) {
			// The pattern holds a single space, between date and time, so the marker lands just
			// before the hour.
			time = time.replace(" ", " 上午");
		} else {
			time = time.replace(" ", " 下午");
		}
		return time;
	}

	public void setShowSwitch(boolean showSwitch) {
		this.showSwitch = showSwitch;
	}
	
	@Override
	public int getCount() {
		return overays.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OverayViewHolder holder;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.track_list_cell,
					parent,false);
			holder = new OverayViewHolder();
			holder.nameText = convertView.findViewById(R.id.overay_text1);
			holder.dataInfoText = convertView.findViewById(R.id.overay_text2);
			holder.checkBox = convertView.findViewById(R.id.overay_checkbox);
			// Not clickable, so the box only mirrors overay.checked and cannot be toggled by
			// tapping it in the row.
			holder.checkBox.setClickable(false);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			holder.switchView = convertView.findViewById(R.id.overay_switch);
			// A click listener, unlike a checked-change listener, does not fire on the setChecked
			// call during binding, so only user taps are persisted.
			holder.switchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("zzz", "TracksAdapter onCheckedChanged");
					// isChecked already holds the new state when the click is delivered.
					boolean showOnMap = ((Switch) v).isChecked();
					Overay overay = overays.get(holder.position);
					overay.setShowOnMap(showOnMap);
					String uuid = overay.getUUID();
					layerManager.updateOverayShowOnMap(uuid, showOnMap);
				}
			});
			holder.timeText = convertView.findViewById(R.id.overay_time);
			convertView.setTag(holder);
		} else {
			holder = (OverayViewHolder) convertView.getTag();
		}
		// Updated on every bind, including for recycled rows, so the switch listener reads the
		// current index.
		holder.position = position;
		Overay overay = overays.get(position);
		// 设置复选框是否显示
		if (activity.editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// 设置复选框是否选中
		holder.checkBox.setChecked(overay.checked);
		// 设置显示开关的显示
		holder.switchView.setChecked(overay.showOnMap);
		if (showSwitch) {
			holder.switchView.setVisibility(View.VISIBLE);
		} else {
			holder.switchView.setVisibility(View.GONE);
		}
		holder.timeText.setText(formatTime(overay));
		holder.nameText.setText(overay.getmname()!=null ? overay.getmname() : "");
		// Without data info or a "start" key (the JSONException is only printed) dataInfoText stays
		// empty.
		holder.dataInfoText.setText("");
		if (overay.getmdata_info() != null) {
			try {
				String desc = overay.getmdata_info().getString("start");
				holder.dataInfoText.setText(desc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}




}
