/*
 * Pages through a fixed list of prebuilt views for ShowImageActivity, one per DownloadImage at the
 * same index. Each page shows the image's local thumbnail file if it exists, or else a loading
 * picture. A long press opens a full-screen popup whose download button fetches imageUrl with
 * DownloadUtils, while the page's progress bar tracks the transfer. The downloaded bytes go to the
 * activity's saveBitmap on a separate looper thread, into a VEGE folder on external storage,
 * followed by a success or failure toast.
 */
package app.map.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.map.util.DownloadUtils;
import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.record.ShowImageActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.DownloadImage;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ShowImageActivity图片适配器
 */
public class ImageGalleryAdapter extends PagerAdapter {
    /**
     * This list runs parallel to images: index i of each list belongs to the same page, and
     * getCount uses only the size of views.
     */
    private List<View> views;
    private List<DownloadImage> images;
    private ShowImageActivity activity;
    private PopupWindow popupWindow;

    public ImageGalleryAdapter(List<View> list, List<DownloadImage> images, ShowImageActivity activity) {
        super();
        this.views = list;
        this.images = images;
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
        // thumbnails are decoded again.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh holder is made on each instantiation and is never stored as a tag; the listener
        // below captures it together with this page's image.
        final ImageHolder holder = new ImageHolder();
        View view = views.get(position);
        holder.photoView = view.findViewById(R.id.touchimageview);
        holder.progressBar = view.findViewById(R.id.progressbar);
        final DownloadImage image = images.get(position);
        Bitmap bitmap;
        File file = new File(image.thumbPath);
        // The thumbnail is decoded on the calling UI thread at full size; when no file exists at
        // thumbPath, the bundled load_256 picture stands in.
        if (file.exists()) bitmap = BitmapFactory.decodeFile(image.thumbPath);
        else bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), R.mipmap.load_256);
        holder.photoView.setImageBitmap(bitmap);
        holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow(holder, image);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Index 0 puts the page first among the container's children.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    private void showPopupWindow(final ImageHolder holder, final DownloadImage image) {
        View view = View.inflate(MyApplication.getApp(), R.layout.image_window, null);
        // Alpha 10 out of 255 makes the popup background about 4% opaque.
        view.getBackground().setAlpha(10);
        Button btn_download = view.findViewById(R.id.btn_download);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this handler. It always dismisses first, and only
                // btn_download goes on to start a download, so cancel just closes the popup.
                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_download:
                        downloadImage(holder, image);
                        break;
                }
            }
        };
        btn_download.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
        // Tapping anywhere else on the full-screen content also closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup is built on first use and then reused; being focusable and outside-touchable
        // lets outside touches dismiss it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // The content is replaced on every show, so the buttons act on the holder and image of the
        // page that was long-pressed.
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(holder.photoView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is skipped when the list has shrunk below position.
        if (views.size() > position) container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void downloadImage(final ImageHolder holder, final DownloadImage image) {
        // Progress restarts at 0 for each download; the bar is hidden again only when it reaches
        // 100.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(0);
        DownloadUtils.download(MyApplication.getApp(), image.imageUrl, new BinaryHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // A failure only shows a toast and leaves the progress bar as it was.
                ToastUtils.show(MyApplication.getApp(), activity.getString(R.string.pic_down_fail));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // This is the percentage done; for example, 512 of 2048 bytes gives 25. The
                // multiplication happens in long before the cast.
                int count = (int) ((bytesWritten * 100) / totalSize);
                // A value is applied only when it is above the bar's current one, so the bar never
                // moves back.
                if (count - holder.progressBar.getProgress() >= 1) {
                    holder.progressBar.setProgress(count);
                }
                if (count == 100) holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, final Header[] headers, final byte[] binaryData) {
                // Saving runs off the callback thread. That thread prepares its own Looper,
                // creates the Handler on it, queues a single message and blocks in Looper.loop
                // until handleMessage quits.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        new Handler() {
                            public void handleMessage(Message msg) {
                                File downloadFile = new File(Environment.getExternalStorageDirectory()
                                        , "VEGE/");
                                if (!downloadFile.exists()) downloadFile.mkdirs();
                                // File names carry the time only to the second, so two saves in
                                // the same second share one name.
                                String name = new SimpleDateFormat("yyyyMMdd_HHmmss")
                                        .format(new Date()) + (".png");
                                File file = new File(downloadFile.getPath(), name);
                                // saveBitmap reports success as a boolean, which picks the toast.
                                if (activity.saveBitmap(file, binaryData)) {
                                    ToastUtils.show(MyApplication.getApp(), activity.getString(R.string.pic_hava_down));
                                } else {
                                    ToastUtils.show(MyApplication.getApp(), activity.getString(R.string.pic_down_fail));
                                }
                                // The thread ends with its one message.
                                Looper.myLooper().quit();
                            }
                        }.sendEmptyMessage(1);
                        Looper.loop();
                    }
                }).start();
            }
        });
    }

    class ImageHolder {
        ImageView photoView;
        ProgressBar progressBar;
    }
}
