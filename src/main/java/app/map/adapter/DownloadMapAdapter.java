/*
 * Binds map download records to list rows, inflating each row once and reusing it through a holder
 * stored in the row's tag. Each row shows the record name, its max level, its tile count and a
 * size estimate scaled to K, M or G.
 */
package app.map.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.DownloadMapRecord;

import java.util.List;

/**
 * 地图下载适配器
 */
public class DownloadMapAdapter extends BaseListAdapter<DownloadMapRecord> {
	
	public DownloadMapAdapter(LayoutInflater layoutInflater, List<DownloadMapRecord> items) {
		super(items, layoutInflater);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		DownloadViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// four text views are looked up once and cached in the holder.
		if (convertView == null) {
			holder = new DownloadViewHolder();
			convertView = layoutInflater.inflate(R.layout.map_record_item, null);
			holder.nameText = convertView.findViewById(R.id.txt_map_name);
			holder.levelText = convertView.findViewById(R.id.text_level);
			holder.maxLevelText = convertView.findViewById(R.id.text_max_level);
			holder.sizeText = convertView.findViewById(R.id.text_size);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}

		DownloadMapRecord record = getItem(position);
		holder.nameText.setText(record.name);
		holder.maxLevelText.setText("层级:" + record.maxLevel);

		// 每个瓦片按 50K 估算
		double size = record.downloadMapList.size() * 50.0;
		String sizeStr;
		// Size is in K. For example, 10 tiles give 500K, and 30 tiles give 1500K, shown as
		// 1500/1024 = 1.46M. 25000 tiles give 1250000K, which is above 1024*1024 and so is shown
		// as 1.19G.
		if (size < 1024) {
			sizeStr = (int) size + "K";
		} else if (size < 1024 * 1024) {
			sizeStr = String.format("%.2f", size / 1024) + "M";
		} else {
			sizeStr = String.format("%.2f", size / (1024 * 1024)) + "G";
		}

		// levelText gets the tile count followed by a string resource, not a level; the level goes
		// to maxLevelText.
		String tileText = record.downloadMapList.size() + MyApplication.getApp().getString(R.string.poi_tile_size);
		holder.levelText.setText(tileText);
		holder.sizeText.setText(sizeStr);

		return convertView;
	}

	class DownloadViewHolder {
		TextView nameText, levelText, maxLevelText, sizeText;
	}

}
