/*
 * Shows a swipeable gallery of images whose full-size and thumbnail URLs arrive as two lists in
 * the launching intent. onCreate binds the views and sets the local image folder. parseIntentData
 * then pairs the two lists into DownloadImage entries, and initView inflates one page per entry,
 * attaches the adapter and shows the first page. Each page change stores the new index and calls
 * showCurrentImage. That method updates the counter and, when the thumbnail is not yet on disk,
 * downloads it and refreshes the adapter.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.map.adapter.ImageGalleryAdapter;
import app.map.util.DownloadUtils;
import app.map.util.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.SimplePageChangeListener;
import com.example.cugxy.vegetationresearch2.entity.DownloadImage;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity
{

    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    @BindView(R.id.tv_index)
    public TextView tv_index;

    /**
     * Assigned in initView before its first showCurrentImage call, so the download callback always
     * finds an adapter to refresh.
     */
    private ImageGalleryAdapter pagerAdapter;
    //图片View的集合
    private List<View> viewList = new ArrayList<>();
    //图片的url信息集合
    private List<DownloadImage> imageList = new ArrayList<>();
    /**
     * Zero-based position of the selected page; it is shown to the user one-based.
     */
    private int currentIndex = 0;
    private File imageDir;

    /**
     * Added to the pager in initView; keeps currentIndex in step with the pager and loads the
     * newly selected page's thumbnail.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new SimplePageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            currentIndex = position;

            //显示当前图片的索引
            showCurrentImage();
        }
    };

    private void showCurrentImage()
    {
        // An intent without usable URLs leaves the list empty; returning here keeps imageList.get
        // from failing.
        if (imageList.isEmpty()) {
            return;
        }

        // With 5 images and currentIndex 2 the label reads "3/5".
        tv_index.setText((currentIndex + 1) + "/" + imageList.size());

        DownloadImage image = imageList.get(currentIndex);

        File file = new File(image.thumbPath);
        // A thumbnail already on disk is reused; otherwise the folder is created first because the
        // handler writes the download straight to thumbPath inside it.
        if (!file.exists()) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            DownloadUtils.downloadFile(MyApplication.getApp(), image.thumbUrl, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // The file is now on disk, so the adapter is asked to redraw its pages.
                    pagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                }
            });
        }
    }

    private void parseIntentData()
    {
        Bundle bundle = getIntent().getExtras();
        List<String> imgUrlList = bundle.getStringArrayList("img_urls");
        List<String> thumbUrlList = bundle.getStringArrayList("thumb_urls");

        // Entries are built only when thumbnails are present and the first one is non-null; index
        // i pairs imgUrlList[i] with thumbUrlList[i].
        if (imgUrlList == null) {
            return;
        }
        else {
            if ((thumbUrlList != null && !thumbUrlList.isEmpty()) && thumbUrlList.get(0) != null) {
                for (int i = 0; i < imgUrlList.size(); i++) {
                    DownloadImage downloadImage = new DownloadImage();

                    //设置大图的url
                    downloadImage.imageUrl = imgUrlList.get(i);
                    // The name is the text after the last slash: ".../a/b.jpg" gives "b.jpg", and
                    // a URL with no slash gives the whole string because lastIndexOf returns -1.
                    String imageName = downloadImage.imageUrl.substring(downloadImage.imageUrl.lastIndexOf("/") + 1, downloadImage.imageUrl.length());

                    //设置缩略图的路径和文件名
                    downloadImage.thumbUrl = thumbUrlList.get(i);
                    String thumbName = downloadImage.thumbUrl.substring(downloadImage.thumbUrl.lastIndexOf("/") + 1, downloadImage.thumbUrl.length());
                    // Thumbnails are cached under imageDir by their URL file name, so two URLs
                    // ending in the same name map to one file.
                    downloadImage.thumbPath = new File(imageDir.getPath(), thumbName).getPath();

                    imageList.add(downloadImage);
                }
            }
        }
    }

    private void initView()
    {
        viewPager.addOnPageChangeListener(pageChangeListener);

        LayoutInflater inflater = getLayoutInflater();

        // One page per image in list order, so a page position equals its index in imageList.
        for (int i = 0; i < imageList.size(); i++) {
            View view = inflater.inflate(R.layout.image_view_pager_item, null);
            viewList.add(view);
        }

        pagerAdapter = new ImageGalleryAdapter(viewList, imageList, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        showCurrentImage();
    }

    /**
     * Decodes the bytes and writes them to file as PNG at quality 100, creating the file if
     * needed. It returns false when any step throws, including bytes that don't decode, because
     * the null bitmap then throws on compress.
     */
    public boolean saveBitmap(File file, byte[] bytes) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;
            OutputStream stream = null;

            if (!file.exists()) {
                file.createNewFile();
            }

            stream = new FileOutputStream(file);
            try {
                bitmap.compress(format, quality, stream);
            } finally {
                // Closing in finally releases the file even when compress throws.
                stream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void initStatusStyle()
    {
        StatusBarUtil.applyStatusBarStyle(this, R.color.black, R.color.white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ButterKnife.bind(this);

        // Thumbnails are kept in an IMG folder under the app's private files directory; this must
        // be set before parseIntentData builds paths from it.
        imageDir = new File(getFilesDir(), "IMG/");

        parseIntentData();
        initView();
    }
}
