/*
 * Shows server-side commit records as list rows for CommitRecordActivity2, and reuses row views
 * through a holder kept in each view's tag. Each bind loads the first thumbnail URL with Glide,
 * reads the formation name from the record's review JSON, and fills in coordinates, image time,
 * commit time and score. The host activity's isManageMode flag is read on every bind. It decides
 * whether the checkbox shows and whether tapping the formation text opens the editor. The
 * constructor casts the context's Activity, so that Activity must be a CommitRecordActivity2.
 */
package app.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.record.CommitRecordActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.ShowImageActivity;
import com.example.cugxy.vegetationresearch2.activity.record.UpdateRecordActivity;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.record.CommitRecord2;

import app.map.util.TimeStamp;
import app.map.util.ToastUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitRecordAdapter extends BaseListAdapter<CommitRecord2> {
    /**
     * One shared no-op handler is put on every row's delete button, so a recycled row never keeps
     * an earlier handler while the button is hidden.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * This is the same list passed to the base class; getView and both click handlers index into
     * it by position.
     */
    private List<CommitRecord2> records;
    private Context context;
    private CommitRecordActivity2 activity2;

    public CommitRecordAdapter(LayoutInflater layoutInflater, Context context, List<CommitRecord2> records) {
        super(records, layoutInflater);
        this.context = context;
        this.records = records;
        // The context is unwrapped to its Activity and cast here, and construction fails unless
        // that Activity is a CommitRecordActivity2. The reference is later used for isManageMode
        // and startActivityForResult.
        this.activity2 = (CommitRecordActivity2) getActivity(this.context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CommitRecordHolder holder;
        if (view == null) {
            // Inflating with a null parent ignores the root's layout params; these lookups run
            // only when a new row view is created.
            view = layoutInflater.inflate(R.layout.commit_record_list_item, null);
            holder = new CommitRecordHolder();
            holder.image = view.findViewById(R.id.commit_record_img_view);
            holder.checkbox = view.findViewById(R.id.record_checkbox);
            // The checkbox only mirrors record.checked as set in getView. Making it unclickable
            // stops its own taps from toggling it out of step with the record.
            holder.checkbox.setClickable(false);
            holder.description = view.findViewById(R.id.commit_record_description);
            holder.gps = view.findViewById(R.id.commit_record_GPS);
            holder.imageTime = view.findViewById(R.id.commit_record_img_datetime);
            holder.commitTime = view.findViewById(R.id.commit_record_commit_time);
            holder.scoreText = view.findViewById(R.id.commit_record_socre_text);
            holder.deleteBtn = view.findViewById(R.id.commit_record_delete_btn);
            view.setTag(holder);
        } else {
            holder = (CommitRecordHolder) view.getTag();
        }

        // Any exception while binding is printed, and the row is returned as far as it was bound,
        // so one bad record doesn't stop the list drawing.
        try {
            CommitRecord2 record = records.get(position);
            // Only the first thumbnail URL is shown. Glide shows the loading placeholder
            // meanwhile, the fallback for a null URL and the error image on a failed load; a null
            // or empty list shows img_not_found.
            if (record.getThumbnail_urls_600() != null && record.getThumbnail_urls_600().size() > 0) {
                String url = record.getThumbnail_urls_600().get(0);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.pic_loading)
                        .fallback(R.mipmap.pic_none)
                        .error(R.mipmap.pic_error);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(holder.image);
            } else {
                holder.image.setImageResource(R.mipmap.img_not_found);
            }

            String formation = "无";
            String review_result = record.getReview_result();
            Log.i("CommitRecordAdapter", "getView: " + position + "-----" + review_result);
            // The formation is replaced only when the review parses and has a formation key;
            // getString throws JSONException on a missing key, and the catch keeps the default.
            // For example, {"formation":"X"} shows X, while a null or empty review skips parsing.
            if(review_result!=null&&!review_result.equals("")){
                JSONObject review = null;
                try {
                    review = new JSONObject(review_result);
                    formation = review.getString("formation");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // This is checked on each bind because a recycled row may have been bound under the
            // other mode.
            if (activity2.isManageMode) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            // It is set on every bind so a recycled row doesn't keep the previous record's check
            // state.
            holder.checkbox.setChecked(record.checked);

            holder.description.setText(formation);
            // Outside manage mode the formation opens its editor (CommitRecordActivity2 reloads on
            // its result of request 1001).
            final String current = formation;
            // formation is reassigned above, so it can't be captured here; the final copy carries
            // the shown text into the editor intent.
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is read again at tap time from the captured position; records
                    // that can't be edited only get a toast.
                    CommitRecord2 record = records.get(position);
                    if (!record.getCan_edit()) {
                        ToastUtils.show(context, context.getString(R.string.can_not_edited));
                        return;
                    }
                    Intent intent = new Intent(context, UpdateRecordActivity.class);
                    intent.putExtra("tag", CommitRecordActivity2.class.getSimpleName());
                    intent.putExtra("id", Integer.toString(record.getRecord_id()));
                    intent.putExtra("description", current);
                    intent.putExtra("CommitRecord", record);
                    activity2.startActivityForResult(intent, 1001);
                }
            });
            // This must follow setOnClickListener, which makes the view clickable again; in manage
            // mode it leaves the formation text inert.
            holder.description.setClickable(!activity2.isManageMode);
            holder.gps.setText(record.getLongitude() + "  " + record.getLatitude());
            // Record times are in seconds and TimeStamp takes milliseconds. The 1000L keeps the
            // product in long arithmetic, so 1,500,000,000 s becomes 1,500,000,000,000 ms, far
            // above the int limit.
            holder.imageTime.setText(new TimeStamp(record.getImg_time() * 1000L).toString());
            holder.commitTime.setText(new TimeStamp(record.getCommit_time() * 1000L).toString());
            holder.scoreText.setText(String.valueOf(record.getScore()));
            // The delete button is never used here: it gets the no-op handler and stays INVISIBLE,
            // which still reserves its space in the row.
            holder.deleteBtn.setOnClickListener(emptyClickListener);
            holder.deleteBtn.setVisibility(View.INVISIBLE);

            // Rows the user can neither delete nor edit get the gray background.
            if (record.getCan_del() || record.getCan_edit()) {
                view.setBackgroundResource(R.drawable.bg_dialog);
            } else {
                view.setBackgroundResource(R.drawable.bg_dialog_gray);
            }

            // A disabled ImageView ignores taps, so the photo viewer opens only for records that
            // have full-size image URLs.
            if(record.getImg_urls().size()>0){
                holder.image.setEnabled(true);
            }else{
                holder.image.setEnabled(false);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guards on a non-empty thumbnail list whose first entry isn't null. Both
                    // lists go into the bundle through Serializable casts, which rely on them
                    // being serializable list types.
                    if(records.get(position).getThumbnail_urls_600()!=null&&records.get(position).getThumbnail_urls_600().isEmpty()==false) {
                        if(records.get(position).getThumbnail_urls_600().get(0) != null) {
                            Intent intent = new Intent(MyApplication.getApp(), ShowImageActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("thumb_urls", (Serializable) records.get(position).getThumbnail_urls_600());
                            mBundle.putSerializable("img_urls", (Serializable) records.get(position).getImg_urls());
                            intent.putExtras(mBundle);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The holder caches a row's child views so findViewById runs only when the row is first
     * inflated.
     */
    static class CommitRecordHolder {
        ImageView image;
        CheckBox checkbox;
        TextView description;
        TextView gps;
        TextView imageTime;
        TextView commitTime;
        TextView scoreText;
        Button deleteBtn;
    }

    /**
     * 根据一个Context参数，递归得到当前的Activity
     */
    public static Activity getActivity(Context context) {
        // The method walks the ContextWrapper chain through getBaseContext until it reaches an
        // Activity; a ContextThemeWrapper around an Activity yields that Activity. A chain ending
        // in any non-wrapper context returns null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
