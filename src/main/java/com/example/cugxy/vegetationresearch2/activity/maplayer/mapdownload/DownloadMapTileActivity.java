/*
 * Downloads the map tiles that cover a polygon passed in the intent, from a per-layer minimum zoom
 * up to a maximum zoom the user picks with a seek bar, into a local tile store. onCreate reads the
 * layer and polygon corners, sets minLevel and builds a JTS polygon; refreshTileInfo then counts
 * tiles on a background thread and posts an estimated size to text_level. The download button
 * checks free storage and a name, and startDownload runs a worker thread that shares counters and
 * the paused/cancelled flags with the main thread and reports through progressHandler to a
 * DownloadDialog. When the worker ends, showFinished either passes the tiles it saved to
 * deleteTiles (on cancel) or saves a record, which also rolls those tiles back if the insert
 * fails.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.map.util.MapLayerManager;
import app.map.util.StreamUtil;
import app.map.util.TileMath;
import app.map.util.TileQuery;
import app.map.util.ToastUtils;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.EmptySeekBarListener;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.DownloadMap;
import com.example.cugxy.vegetationresearch2.entity.DownloadMapRecord;
import com.example.cugxy.vegetationresearch2.widget.waterwave_progress.WaterWaveProgress;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DownloadMapTileActivity extends BaseActivity {

    private static final String TAG = "DownloadMapTileActivity";

    /**
     * Checked with hasTile before each fetch, written with saveTile, and also given the record and
     * the rollback list.
     */
    private MapLayerManager tileStore;

    /**
     * Its uuid is set once in onCreate; the other fields are filled in by saveRecord.
     */
    private DownloadMapRecord mapRecord = new DownloadMapRecord();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TileQuery tileQuery;
    /**
     * Built once in onCreate from points; every count and tile query uses it.
     */
    private Polygon polygon;

    private List<LatLng> points = new ArrayList<>(); //多边形的角点坐标
    /**
     * Replaced by startDownload; read by the worker and the dialog.
     */
    private List<DownloadMap> tiles = new ArrayList<>(); //多边形范围下的瓦片
    /**
     * Holds only tiles this activity fetched and saved, so deleteTiles never receives tiles that
     * were already in the store.
     */
    private List<DownloadMap> downloadedTiles = new ArrayList<>(); //下载的瓦片

    /**
     * Each worker compares itself to this field and stops once a newer startDownload has replaced
     * it.
     */
    private Thread downloadThread = null;
    /**
     * Both counters are written by the worker and read by the dialog on the main thread.
     */
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Highest zoom to download; starts at 15 and changes only when the seek bar is released.
     */
    private int level = 15;

    /**
     * Zero for the "google" layer and 8 for any other layer, set in onCreate.
     */
    public int minLevel = 0;

    /**
     * Both flags are written on the main thread and polled by the worker.
     */
    private boolean cancelled = false;
    private boolean paused = false;

    /**
     * Share of tiles visited, failures included, not the share that succeeded.
     */
    private int progressPercent;

    /**
     * Estimate in kilobytes, at 50 KB per tile; onClick turns it into bytes.
     */
    double estimatedSize;
    private DownloadDialog progressDialog;

    public String layerId = null;
    public String layerUrl = null;
    public String layerName = null;
    @BindView(R.id.seekbar)
    public SeekBar seekbar;
    @BindView(R.id.btn_download)
    public Button btn_download;
    @BindView(R.id.btn_toolbar_back)
    public Button btn_toolbar_back;
    @BindView(R.id.text_level)
    public TextView text_level;
    @BindView(R.id.edit_name)
    public TextView edit_name;
    @BindView(R.id.text_max_level)
    public TextView text_max_level;

    //更新文本框的handle
    private Handler textHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                Bundle data = msg.getData();
                String text =data.getString("text");
                text_level.setText(text);
            }
        }
    };

    //更新进度条的handle
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 refreshes the counters during the download, and 1 is sent once when the worker
                // loop ends; it is handled only for the current worker.
                case 0:
                    progressDialog.refreshProgress();
                    break;
                case 1:
                    if (msg.obj == downloadThread)
                        progressDialog.showFinished();
                    break;
            }
        }
    };


    //开始下载
    private void startDownload() {
        // Tiles are enumerated on the calling (main) thread before the dialog appears.
        tiles = tileQuery.getTiles(minLevel,level,polygon,layerId);
        progressPercent = 0;
        successCount = 0;
        failCount = 0;

        // One dialog is created and reused for every later download.
        if (progressDialog == null) {
            progressDialog = new DownloadDialog(this);
        }
        progressDialog.show();

        //自适应手机屏幕
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Keeps the dialog's own height but stretches it to the full screen width.
        int height = progressDialog.getWindow().getAttributes().height;
        progressDialog.getWindow().setLayout(width, height);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Shows the reset counters before the first progress message arrives.
        progressDialog.refreshProgress();

        // Reset before the thread starts, so a cancel or pause left over from an earlier run does
        // not stop the new one. An earlier worker still running stops once it is no longer
        // downloadThread.
        paused = false;
        cancelled = false;
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tiles.size(); i++) {
                    if (cancelled || downloadThread != Thread.currentThread())
                        break;
                    if (paused) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The loop's i++ undoes this i--, so the same tile is retried after each
                        // 500 ms sleep until paused clears; the cancel check at the loop top still
                        // runs on every pass.
                        i--; //暂停时停留在当前瓦片
                        continue;
                    }
                    DownloadMap tile = tiles.get(i);

                    if (!tileStore.hasTile(tile.x, tile.y, tile.z,layerId)) {
                        String url_path = null;

                        Log.d(TAG, "mLayerId : "+layerId);

                        // For this layer layerUrl is a format string that takes tile x, y and z in
                        // that order.
                        if(layerId.equals("google")){
                            url_path = String.format(layerUrl,
                                    tile.x, tile.y, tile.z);
                        }else{
                            // The WMS parameters are appended straight onto layerUrl, so it has to
                            // end with the separator that comes before them.
                            String serviceURL = layerUrl+
                                    "service=WMS&version=1.1.0&request=GetMap&layers="+layerName+
                                    "&styles=&srs=EPSG:4326&format=image/png&transparent=true&bbox=";
                            Log.d(TAG , "rootURL : "+serviceURL);

                            // The bbox comes from TileMath for this tile's x, y and z, in the
                            // EPSG:4326 coordinates named above.
                            url_path = serviceURL +TileMath.getBboxParam(tile.x,tile.y,tile.z);
                        }
                        Log.d(TAG,"url_path : " + url_path);
                        if (url_path == null) {
                            failCount++;
                            continue;
                        }
                        // Blocks this worker until the whole response is read or the request
                        // fails.
                        byte[] data = fetchBytes(url_path);
                        Log.d(TAG,"data : " + data);
                        // A worker replaced by a newer startDownload also stops here, without
                        // saving what it just fetched.
                        if (cancelled || downloadThread != Thread.currentThread())
                            break;
                        // 处理瓦片
                        if (data == null) {
                            failCount++;
                        } else {
                            tileStore.saveTile(tile.x, tile.y, tile.z, layerId, data);
                            downloadedTiles.add(tile);
                            successCount++;
                        }
                    } else {
                        // Tiles already in the store count as successes but stay out of
                        // downloadedTiles, so a cancel or a failed record save keeps them.
                        successCount++;
                    }
                    // Integer division: after the third of 8 tiles (i = 2) this is 3 * 100 / 8 =
                    // 37.
                    progressPercent = (i + 1) * 100 / tiles.size();
                    progressHandler.sendEmptyMessage(0);
                }
                // Also sent after a break, so a cancelled run reaches showFinished and its delete
                // path; the thread object lets the handler ignore replaced workers.
                progressHandler.obtainMessage(1, Thread.currentThread()).sendToTarget();
            }
        });
        downloadThread.start();
    }


    //获取剩余存储空间
    private float getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        stat.getTotalBytes();
        // Returns the free bytes as a float, so very large values lose their lowest digits.
        return stat.getAvailableBytes();
    }

    //构造多边形
    private void buildPolygon() {
        // JTS createPolygon needs a closed ring, with the first coordinate repeated as the last
        // and at least four in all, so points must already be closed or this throws.
        GeometryFactory gf = new GeometryFactory();
        Coordinate[] coords = new Coordinate[points.size()];
        for (int i = 0; i < points.size(); i++) {
            LatLng p = points.get(i);
            // JTS x is longitude and y is latitude.
            coords[i] = new Coordinate(p.longitude, p.latitude);
        }
        polygon = gf.createPolygon(coords);
    }

    private void saveRecord() {
        // Trimmed the same way as the empty-name check in onClick.
        mapRecord.name = edit_name.getText().toString().trim();
        mapRecord.createTime = dateFormat.format(new Date());
        mapRecord.polygon = polygon;
        mapRecord.maxLevel = level;
        mapRecord.layerId = layerId;

        // Only a return of 1 counts as success; any other value rolls back this run's downloaded
        // tiles and leaves the result unset.
        int state = tileStore.insertRecord(mapRecord);
        if (state != 1) {
            tileStore.deleteTiles(downloadedTiles, null);
            ToastUtils.showToast(MyApplication.getApp(), getString(R.string.save_error));
        } else
            setResult(RESULT_OK);

    }
    //刷新最大等级和瓦片总数
    private void refreshTileInfo() {
        // The label changes at once; the tile count and size follow from the background thread.
        text_max_level.setText(String.valueOf(level));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Logs the size of the last download's tile list, which is empty before any
                    // download.
                    Logger.t(TAG).d(""+tiles.size());
                    // Counting runs off the main thread, which matters for large polygons at high
                    // zoom.
                    long tileCount=tileQuery.countTiles(minLevel,level,polygon,layerId);
                    // For example, 30 tiles give 1500 KB, shown as "1.46M", and 30000 tiles give
                    // 1,500,000 KB, shown as "1.43G".
                    estimatedSize=tileCount*50.;
                    String sizeEstimate= null;
                    if (estimatedSize<1024){
                        sizeEstimate = (int) estimatedSize+"K";
                    }else if (estimatedSize>=1024&&estimatedSize<1024*1024){
                        sizeEstimate=String.format("%.2f",estimatedSize/1024.0)+"M";
                    }else {
                        sizeEstimate=String.format("%.2f",estimatedSize/1024.0/1024.0)+"G";
                    }
                    String text = tileCount  + getString(R.string.tiles_total)+ sizeEstimate;

                    Message msg = new Message();
                    msg.what = 1;

                    Bundle bundle = new Bundle();
                    bundle.putString("text",text); //要传递的数据

                    msg.setData(bundle);  //绑定数据

                    // The text is handed to textHandler, which sets it on text_level on the main
                    // thread.
                    textHandler.sendMessage(msg);
                } catch (Exception e) {
                    // On failure the label keeps its previous text.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //初始化视图
    private void initView() {
        seekbar.setProgress(level);
        seekbar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                // Read only when the thumb is released, so dragging does not start a count for
                // each step.
                level = seekBar.getProgress();
                refreshTileInfo();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_map_tile);
        ButterKnife.bind(this);

        Bundle extras = this.getIntent().getExtras();
        // Any exception while reading the extras is only logged, and the fields keep their
        // defaults.
        try {
            extras.getDouble("latitude");
            extras.getDouble("longitude");
            layerId = extras.getString("layer_id");
            layerUrl = extras.getString("layer_url");
            layerName = extras.getString("layer_name");
            // Replaces the default empty list with the polygon corners sent by the caller.
            points=(List<LatLng>)getIntent().getSerializableExtra("points");
            Log.d(TAG , "points : "+points);
            Log.d(TAG , "mLayerId : "+layerId);
            Log.d(TAG , "mLayerUrl : "+layerUrl);
            Log.d(TAG , "mLayerName : "+layerName);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        // "google" tiles start at zoom 0, and every other layer starts at zoom 8.
        minLevel = 0;
        if(!layerId.equals("google")){
            minLevel = 8;
        }

        initView();

        tileStore = new MapLayerManager(MyApplication.getApp());
        tileQuery = new TileQuery();
        // Generated once per activity instance, so every download started from this screen shares
        // it.
        mapRecord.uuid = UUID.randomUUID().toString();
        // Must come before refreshTileInfo, which counts tiles inside this polygon.
        buildPolygon();
        refreshTileInfo();
    }


    @OnClick({R.id.btn_toolbar_back, R.id.btn_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_download:
                // Kilobytes to bytes: an estimate of 50000 KB becomes 51,200,000 bytes, compared
                // with the free bytes.
                float file_size = (float) estimatedSize*1024;
                float store_remain = getAvailableStorage();
                // An estimate equal to the free space is also refused.
                if (file_size >= store_remain) {
                    ToastUtils.showToast(MyApplication.getApp(), getString(R.string.file_size) + formatSize(file_size) + ","
                            + getString(R.string.store_remain) + formatSize(store_remain) + ","
                            + getString(R.string.file_too_large));
                } else {
                    // A blank name, after trimming, blocks the download.
                    if (edit_name.getText().toString().trim().equals("")) {
                        ToastUtils.showToast(MyApplication.getApp(), getString(R.string.poi_fill_name));
                    } else {
                        startDownload();
                    }
                }
                break;
        }
    }

    /**
     * Runs on the worker thread; no connect or read timeout is set here, so a stalled server holds
     * the worker at this tile.
     */
    public byte[] fetchBytes(String url) {
        InputStream is = null;
        byte[] data = null;
        try {
            byte[] buffer = new byte[4096];
            is = new URL(url).openStream();
            // Reads up to 4096 bytes per pass and grows the result by copying into a new array. If
            // nothing is read, because of an empty body or an exception, the result is null and
            // the tile counts as failed.
            for (int count = 0; (count = is.read(buffer)) != -1; ) {
                // Each pass copies everything read so far: reads of 4096, 4096 and 1808 bytes
                // produce arrays of 4096, 8192 and 10000 bytes.
                byte[] tmp = new byte[(data == null ? 0 : data.length)
                        + count];
                if (data != null) {
                    System.arraycopy(data, 0, tmp, 0, data.length);
                    System.arraycopy(buffer, 0, tmp, data.length, count);
                } else {
                    System.arraycopy(buffer, 0, tmp, 0, count);
                }
                data = tmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {
            // Closes the stream on success and on failure.
            StreamUtil.closeQuietly(is);
        }
        return data;
    }
    //格式话存储大小
    public static String formatSize(float fileS) {
        // Binary units with two decimals: 1536 gives "1.50KB" and 3,145,728 gives "3.00MB".
        DecimalFormat df = new DecimalFormat("###.00");
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            fileSizeString = df.format(fileS / (1024.0 * 1024 * 1024)) + "GB";
        } else if (fileS >= 1024 * 1024) {
            fileSizeString = df.format(fileS / (1024.0 * 1024)) + "MB";
        } else if (fileS >= 1024) {
            fileSizeString = df.format(fileS / 1024.0) + "KB";
        } else if (fileS > 0) {
            // Values under 1024 are truncated to whole bytes, and zero or negative values give
            // "0B".
            fileSizeString = (int) fileS + "B";
        } else {
            fileSizeString = "0B";
        }
        return fileSizeString;
    }

@Override
protected void onDestroy() {
    super.onDestroy();
    // The worker stops at its next check and then sends message 1; if it is still the current
    // worker, showFinished takes its cancelled branch.
    cancelled = true;
    if (progressDialog != null) {
        progressDialog.dismiss();
    }
}

    /**
     * Reads and writes the activity's counters, flags and tile lists directly; it is created once
     * and shown again for each run.
     */
    public class DownloadDialog extends Dialog {

        public Context context;
        private LinearLayout cancelLayout;
        private Button cancelButton;
        private Button pauseButton;
        private TextView sizeText;
        private TextView successText;
        private TextView failText;
        private TextView progressText;
        private Button sureButton;
        WaterWaveProgress waveProgress;

        public DownloadDialog(Context context) {
            super(context);
            this.context = context;
        }

        private void cancelDownload() {
            // The worker checks this flag before and after each tile's download, so the tile in
            // progress is not kept.
            cancelled = true;
            dismiss();
        }

        /**
         * Pause only sets a flag; the worker polls it every 500 ms, so a resume can take up to
         * that long to act.
         */
        private View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cancelDownload();
                        break;
                    case R.id.btn_pause:
                        if (paused) {
                            paused = false;
                            pauseButton.setText(getString(R.string.common_pause));
                        } else {
                            paused = true;
                            pauseButton.setText(getString(R.string.common_carry_on));
                        }
                        break;
                }
            }
        };

        private void bindViews(View view) {
            cancelLayout = view.findViewById(R.id.layout_cancel);
            cancelButton = view.findViewById(R.id.btn_cancel);
            pauseButton = view.findViewById(R.id.btn_pause);
            sizeText = view.findViewById(R.id.text_size);
            successText = view.findViewById(R.id.text_success);
            failText = view.findViewById(R.id.text_fail);
            progressText = view.findViewById(R.id.text_progress);
            sureButton = view.findViewById(R.id.btn_sure);
            // Looked up through the dialog rather than the inflated view; it is found because
            // onCreate sets the content view before calling bindViews.
            waveProgress = findViewById(R.id.waterWaveProgress1);

            cancelLayout.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.GONE);

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK closes both the dialog and the activity.
                    dismiss();
                    finish();
                }
            });
            cancelButton.setOnClickListener(buttonListener);
            pauseButton.setOnClickListener(buttonListener);
        }

        private void showFinished() {
            // On cancel, no counters are updated and no record is saved, because cancelDownload
            // has already dismissed the dialog.
            if (cancelled) {
                tileStore.deleteTiles(downloadedTiles, null);
            } else {
                // Forced to 100 for the final display, whatever the last computed percentage was.
                progressPercent = 100;
                sizeText.setText((successCount + failCount) + "/" + tiles.size());
                successText.setText(String.valueOf(successCount));
                failText.setText(String.valueOf(failCount));
                progressText.setText(progressPercent + "%");
                waveProgress.setProgress(progressPercent);
                cancelLayout.setVisibility(View.GONE);
                sureButton.setVisibility(View.VISIBLE);
                // Runs after the screen shows the final counts; a failed insert shows a toast over
                // this finished view.
                saveRecord();
            }
        }

        private void refreshProgress() {
            sizeText.setText((successCount + failCount) + "/" + tiles.size());
            successText.setText(String.valueOf(successCount));
            failText.setText(String.valueOf(failCount));
            progressText.setText(progressPercent + "%");
            waveProgress.setProgress(progressPercent);
            // Restores the cancel and pause row and hides OK, which a finished earlier run may
            // have swapped.
            cancelLayout.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.GONE);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }


        @Override
        protected void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            View view = View.inflate(context, R.layout.view_download_dialog, null);
            setContentView(view);
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is consumed, and touches outside are ignored, so only the
                    // dialog's buttons close it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            bindViews(view);
        }

        @Override
        public void show() {
            super.show();
            // Dialog.show calls onCreate on first display, so waveProgress is bound before the
            // wave animation starts.
            waveProgress.startWave();
        }
    }

}
