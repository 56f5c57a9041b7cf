/*
 * Shows one record's details as a list of pages, one per Base64 image in the record, or a single
 * page when it has none. Every page repeats the author, description and extra description; only
 * the image differs. Each page is sized to the screen width minus a margin on each side.
 * Undecodable images fall back to a placeholder, and any exception while binding is logged with
 * the record's image UUID and user name.
 */
package app.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.record.RecordDetail;
import com.google.gson.Gson;

public class RecordDetailAdapter extends RecyclerView.Adapter<RecordDetailAdapter.DetailViewHolder> {
    private final String TAG = RecordDetailAdapter.class.getSimpleName();
	private RecordDetail detail;

	public RecordDetailAdapter(Context ctx, RecordDetail detail) {
		this.detail = detail;
	}

	@Override
	public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.pop_window_marker2, viewGroup, false);
		DetailViewHolder viewHolder = new DetailViewHolder(view);
        //设置点击详情item的大小
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) viewGroup.getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Subtracts the dp_33 dimension twice, once per side. If it resolves to 99 px, a 1080 px
        // screen gives 882 px.
        width -= viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.dp_33) * 2;
        params.width = width;

        viewHolder.itemView.setLayoutParams(params);
        return viewHolder;
	}

	@Override
	public void onBindViewHolder(DetailViewHolder holder, int position) {
	    try {
            // The whole record is serialized to JSON on every bind, only for logging.
            String json = new Gson().toJson(detail);
            Logger.t(TAG).d(json + "\nposition=" + position);

            // Text is set before any image work, so it is still shown if decoding throws.
            holder.fromText.setText(MyApplication.getInstance().getString(R.string.from) + detail.username);
            holder.descriptionText.setText(detail.description);
            holder.moreDescriptionText.setText(detail.otherDescription);
            if (detail.imgList != null && detail.imgList.size() > 0) {
                // A position past the end of the image list returns before the image view is
                // touched.
                if (position >= detail.imgList.size()) {
                    return;
                }
                byte[] imgByte = Base64.decode(detail.imgList.get(position), Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not a decodable image, which
                // selects the placeholder below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

                if (bitmap == null) {
                    holder.image.setImageResource(R.mipmap.img_not_found);
                } else {
                    holder.image.setImageBitmap(bitmap);
                }
            } else {
                holder.image.setImageResource(R.mipmap.img_not_found);
            }
        } catch (Exception e) {
	        // The catch takes every exception, including IllegalArgumentException from
	        // Base64.decode on malformed input, so a bad image never escapes the bind.
	        Logger.t(TAG).e("imgUuid:" + detail.imgUuid + ",username:" + detail.username);
	        e.printStackTrace();
        }
	}


	@Override
	public int getItemCount() {
		// At least one page, so a record without images still shows its text with the placeholder.
		int count = 1;
		if (detail.imgList != null && detail.imgList.size() > 0)
			count = detail.imgList.size();
		return count;
	}

	public class DetailViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView descriptionText, moreDescriptionText, fromText;

		public DetailViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.img);
			descriptionText = itemView.findViewById(R.id.description_text);
			moreDescriptionText = itemView.findViewById(R.id.more_description_text);
			fromText = itemView.findViewById(R.id.text_come_from);
		}
	}
}
