/*
 * Shows locally stored LocalRecord items as rows for LocalRecordActivity, and reuses each row's
 * child views through a holder in the view tag. Each bind decodes a small thumbnail from the
 * record's first image path and fills in the description, coordinates to four decimals and image
 * time. The checkbox is visible only while the activity's top_view is visible. The photo and
 * description tap handlers are rebound every time and can be clicked only while the checkbox is
 * hidden.
 */
package app.map.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.util.ImageUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.record.ShowLocalImgActivity;
import com.example.cugxy.vegetationresearch2.activity.record.UpdateRecordActivity;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 本地记录列表适配器
 */
public class LocalRecordAdapter extends BaseListAdapter<LocalRecord> {
    /**
     * The pattern always gives four decimals and forces no integer digit: 114.35 becomes
     * "114.3500" and 0.5 becomes ".5000".
     */
    DecimalFormat formatter = new DecimalFormat(".0000");

    public LocalRecordAdapter(LocalRecordActivity activity, List<LocalRecord> lstRecords) {
        super(lstRecords, activity);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Any exception while binding is printed, and the view is returned as bound so far.
        try {
            LocalRecordHolder holder = null;
            if (view == null) {
                // Child lookups run only on inflation; a recycled view brings its holder back
                // through the tag.
                view = layoutInflater.inflate(R.layout.local_record_list_item, null);
                holder = new LocalRecordHolder();
                holder.image = view.findViewById(R.id.commit_record_img_view);
                holder.description = view.findViewById(R.id.commit_record_description);
                holder.gps = view.findViewById(R.id.commit_record_GPS);
                holder.imageTime = view.findViewById(R.id.commit_record_img_datetime);
                holder.scoreText = view.findViewById(R.id.commit_record_socre_text);
                holder.checkBox = view.findViewById(R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (LocalRecordHolder) view.getTag();
            }

            // item is final so the click handlers below capture this row's record rather than a
            // position.
            final LocalRecord item = getItem(position);

            // The thumbnail is decoded synchronously on every bind, with 100 by 100 as the size
            // bounds; a null result shows img_not_found.
            Bitmap bitmap = ImageUtils.decodeThumbnail(item.getImagePath1(), 100, 100);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageResource(R.mipmap.img_not_found);
            }
            holder.description.setText(item.getMDesc());
            String gps = formatter.format(item.getMgpsLng()) + " " + formatter.format(item.getMgpsLat());
            holder.gps.setText(gps);
            holder.imageTime.setText(item.getMStrImgTime());
            // The score is cleared on each bind, so local rows never show one.
            holder.scoreText.setText("");
            // It is set on every bind so a recycled row doesn't keep another record's state.
            if (item.getChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Selection mode is read from the activity's top_view, which requires activity to be a
            // LocalRecordActivity.
            if (((LocalRecordActivity) activity).top_view.getVisibility() == View.VISIBLE) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            view.setBackgroundResource(R.color.list_item_bg);
            // Outside selection mode the photo opens full screen and the formation its editor
            // (LocalRecordActivity reloads on RESULT_OK of request 1001); in it, a tap checks the row.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no first image path there is nothing to open.
                    if (item.getImagePath1() == null) return;
                    activity.startActivity(new Intent(activity, ShowLocalImgActivity.class).putExtra("imgPath", item.getImagePath1()));
                }
            });
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UpdateRecordActivity.class);
                    intent.putExtra("tag", "LocalRecordActivity");
                    // The editor gets the record's image UUID as its id.
                    intent.putExtra("id", item.getMImgUuid());
                    intent.putExtra("description", item.getMDesc());
                    activity.startActivityForResult(intent, 1001);
                }
            });
            // These must follow setOnClickListener, which turns clicking back on; they make both
            // handlers depend on the checkbox being hidden.
            holder.image.setClickable(holder.checkBox.getVisibility() == View.GONE);
            holder.description.setClickable(holder.checkBox.getVisibility() == View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class LocalRecordHolder {
        ImageView image;
        TextView description;
        TextView gps;
        TextView imageTime;
        TextView scoreText;
        CheckBox checkBox;
    }
}
