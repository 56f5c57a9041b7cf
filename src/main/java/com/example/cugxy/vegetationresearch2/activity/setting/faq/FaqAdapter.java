/*
 * Draws each Faq as a list row that shows only its question. Recycled rows keep a `ViewHolder` in
 * their tag, so the title view is looked up once per row, not on every bind.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.entity.Faq;

import java.util.List;

public class FaqAdapter extends BaseListAdapter<Faq> {
	public FaqAdapter(Activity activity, List<Faq> objects) {
		super(objects, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null `convertView` means no row is free for reuse, so one is inflated and its holder
		// attached. Otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.faq_itemview, null);
			holder = new ViewHolder();
			holder.titleView = convertView.findViewById(R.id.faq_itemview_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Faq faq = getItem(position);
		holder.titleView.setText(faq.getQuestion());
		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
	}
}
