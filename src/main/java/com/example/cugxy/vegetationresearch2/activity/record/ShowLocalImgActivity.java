/*
 * Shows one image, named by the intent extra imgPath, in a zoomable PhotoView loaded through
 * Glide. onCreate sets the layout, then initView finds the view before loadImage starts the load,
 * since loading needs photoView assigned.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Intent;
import android.os.Bundle;

import app.map.util.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

public class ShowLocalImgActivity extends BaseActivity {

    PhotoView photoView;

    private void loadImage()
    {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra gives a null path, which is passed on to Glide unchanged.
            String imgPath = intent.getStringExtra("imgPath");
            Glide.with(this).load(imgPath).into(photoView);
        }
    }

    private void initView()
    {
        photoView = findViewById(R.id.photo_view);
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
        setContentView(R.layout.activity_show_local_image);

        initView();
        loadImage();
    }
}
