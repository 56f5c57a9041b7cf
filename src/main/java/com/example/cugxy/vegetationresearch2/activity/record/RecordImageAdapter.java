/*
 * Shows a record's images in a grid, one cell per RecordImageInfo. An entry flagged as the add
 * button draws a fixed add icon, and every other entry loads its image path through Glide with its
 * caption. Cells are recycled through a view holder kept in the view's tag. Deletable entries show
 * a button whose taps go to the OnImageDeleteListener given at construction.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordImageAdapter extends BaseListAdapter<RecordImageInfo>{

	private Context mContext;
	private OnImageDeleteListener mListener;
	private Map<String, Bitmap> mBitmapCache = new HashMap<>();

	public void clearCache() {
		mBitmapCache.clear();
	}

	public RecordImageAdapter(LayoutInflater inflater, List<RecordImageInfo> list, Context context, OnImageDeleteListener listener) {
		super(list, inflater);
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		RecordImageViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.record_image_grid_item, null);
			holder = new RecordImageViewHolder();	
			holder.mImage = view.findViewById(R.id.record_desc_item_image);
			holder.mDescText = view.findViewById(R.id.record_desc_item_text);
			holder.mDeleteButton = view.findViewById(R.id.record_desc_item_delete);
			holder.mBgImage = view.findViewById(R.id.record_desc_item_bg);
			view.setTag(holder);
		} else {
			holder = (RecordImageViewHolder) view.getTag();
		}
		// Each cell setting is written on every call, in both branches, because a recycled view
		// keeps whatever the previous row left in it.
		final RecordImageInfo info = getItem(position);
		if (info.isAddButton()) {
			// A recycled cell may hold a real image, so the placeholder resets the background and
			// the caption.
			// A load still pending for the cell's earlier row would paint over the placeholder.
			Glide.with(mContext).clear(holder.mImage);
			holder.mImage.setImageResource(R.mipmap.pic_add);
			holder.mBgImage.setVisibility(View.INVISIBLE);
			holder.mDescText.setText("");
		} else {
			// A path containing "http" is loaded as is; any other path, including null, goes to
			// the local branch and is center-cropped to the cell.
			if (info.getImagePath() != null && info.getImagePath().contains("http")) {// 网络图片
				Glide.with(mContext).load(info.getImagePath()).into(holder.mImage);
			} else {
				// 本地图片
				Glide.with(mContext).load(info.getImagePath())
				.apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .into(holder.mImage);
			}
			holder.mDescText.setText(info.getImageDescription());
			holder.mBgImage.setVisibility(View.VISIBLE);
		}
		if (info.isCouldDelete()) {
			holder.mDeleteButton.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind so the captured position and info belong to
			// the row now shown, not to the row the recycled cell held before; the callback's
			// boolean result is not used here.
			holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onImageDelete(position, info);
				}
			});
		} else {
			holder.mDeleteButton.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	/**
	 * Holds the child views found once at inflation, so a recycled cell skips the findViewById
	 * lookups.
	 */
	static class RecordImageViewHolder {
		ImageView mImage;
		ImageView mBgImage;
		TextView mDescText;
		ImageButton mDeleteButton;
	}

	public interface OnImageDeleteListener {
		boolean onImageDelete(int position, RecordImageInfo info);
	}
}
