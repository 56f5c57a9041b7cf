/*
 * Shows a record's images full screen in a swipeable pager with a position label such as 2/5.
 * readIntentData takes the start index and the image list from the intent extras. initView builds
 * one zoomable PhotoView for each entry that is not the add button and hands the views to a pager
 * adapter. pageListener keeps currentIndex and the label in step with swipes, and maxIndex
 * supplies the label's total.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.adapter.ViewListPagerAdapter;
import app.map.util.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.SimplePageChangeListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看记录的图片
 */

public class ImageViewerActivity extends BaseActivity {

    private final String tag = ImageViewerActivity.class.getSimpleName();
    @BindView(R.id.vp_image) ViewPager vpImage;
    @BindView(R.id.tv_index) TextView tvIndex;

    private ViewListPagerAdapter pagerAdapter;
    private Context context = this;
    private List<RecordImageInfo> imageInfos = new ArrayList<>();
    private List<View> imageViews = new ArrayList<>();

    private int currentIndex = 0; // 要查看的图片的index
    /**
     * The number of real images, used as the denominator of the position label.
     */
    private int maxIndex = 0;

    ViewPager.OnPageChangeListener pageListener = new SimplePageChangeListener(){
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Keeps currentIndex equal to the pager position so the label follows each swipe.
            currentIndex = position;
            updateIndexText();
            Log.d(tag, "onPageSelected: "+position);
        }
    };

    private void readIntentData(){
        Bundle bundle = getIntent().getExtras();

        // With the add entry last, image indices in the list match pager positions, so the
        // caller's index is used as the start page unchanged.
        currentIndex = bundle.getInt("index");
        // The extra must hold a serialized list of RecordImageInfo; the unchecked cast assumes
        // that.
        imageInfos = (List<RecordImageInfo>) bundle.getSerializable("imgInfos");
        // Pages: every entry but the add cell, which is last and absent when nine extras fill the grid.
        maxIndex = imageInfos.size() - (imageInfos.get(imageInfos.size() - 1).isAddButton() ? 1 : 0);

        if(imageInfos == null){
            return;
        }

        for (int i = 0; i < imageInfos.size(); i++) {
            Log.d(tag, "initData: "+imageInfos.get(i).getImagePath());
        }


    }

    private void updateIndexText() {
        // Addition runs left to right, so currentIndex + 1 is summed before string joining; for
        // example, 0 and 3 give "1/3".
        tvIndex.setText(currentIndex+1+"/"+ maxIndex);
    }

    private void initView() {
        vpImage.addOnPageChangeListener(pageListener);
        imageViews = new ArrayList<>();
        for (int i = 0; i < imageInfos.size(); i++) {
            // The add entry gets no page, so the pager holds maxIndex views.
            if (imageInfos.get(i).isAddButton()) continue;
            PhotoView imageView = new PhotoView(this);
            // Glide loads each image from its path into the view in the background.
            Glide.with(context).load(imageInfos.get(i).getImagePath()).into(imageView);
            imageView.setLayoutParams(new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setTransitionName("shareElement_img");
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageViews.add(imageView);
        }
        // Sets the label from the starting index before the pager is filled, so it is correct
        // before any swipe.
        updateIndexText();
        pagerAdapter = new ViewListPagerAdapter(imageViews);
        vpImage.setAdapter(pagerAdapter);
        // Opens the pager at the image the caller asked for instead of the first one.
        vpImage.setCurrentItem(currentIndex);
    }

    @Override
    protected void initStatusStyle() {
        StatusBarUtil.applyStatusBarStyle(this, R.color.black, R.color.white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewer_image);

        ButterKnife.bind(this);

        // The intent data must be read first, because initView builds its pages from imageInfos
        // and currentIndex.
        readIntentData();
        initView();
    }
}
