/*
 * Lists the user's recorded tracks in a local tab, read from the device store through
 * MapLayerManager, and a cloud tab, fetched page by page through ApiClient. Both tabs render the
 * one list overlays through a single adapter. The local tab also keeps localOverlays, which holds
 * the same item objects, so a checked flag set through either list shows in the other. The manage
 * button or a long press toggles edit mode, and the items' checked flags plus checkedCount decide
 * which bottom-bar actions appear. Delete and sync act directly for local data, or send one
 * request per checked item for cloud data and tally the outcomes in shared counters until every
 * request has answered.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.map.adapter.OverayListAdapter;
import app.map.util.MapLayerManager;
import app.map.util.ToastUtils;

import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.SaveTrajectoryActivity;
import com.example.cugxy.vegetationresearch2.activity.record.TrajectoryActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.Overay;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.widget.MapNavigationDialog;
import com.example.cugxy.vegetationresearch2.widget.ShareClipDialog;
import com.example.cugxy.vegetationresearch2.widget.TabHostView;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TracksActivity extends BaseActivity {

    @BindView(R.id.btn_record_delete) public Button mAllDelete;
    @BindView(R.id.btn_sync) public Button mSync;
    @BindView(R.id.tab_host) public TabHostView tabHostView;
    @BindView(R.id.list_view_date) public ListView mListView;
    @BindView(R.id.btn_back) public ImageButton mBtnBack;
    @BindView(R.id.tv_manage)
    TextView tvManage;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.edit_bottom_view)
    public LinearLayout editBottomView;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.btn_modify)
    Button btnModify;
    @BindView(R.id.btn_navigation)
    Button btnNavigation;
    @BindView(R.id.btn_share)
    Button btnShare;
    /**
     * Running count of checked items. It is kept by hand in onItemClicked, selectAll and
     * clearSelection rather than recounted, and refreshSelectionState compares it with the list
     * size to pick the button layout and the select-all label.
     */
    private int checkedCount;

    @BindView(R.id.sss)
    public PullToRefreshLayout pullToRefreshLayout;


    /**
     * Created in loadLocalTracks over the overlays list of that moment, so every later change must
     * go into that same list object before notifyDataSetChanged can show it.
     */
    private OverayListAdapter adapter;
    private Context context;
    private MapLayerManager trackStore;
    /**
     * The list currently on screen, whether local or cloud items. loadLocalTracks refills it from
     * the store, while loadCloudTracks and showCloudTracks clear and refill it from server data.
     */
    private List<Overay> overlays;
    /**
     * Local items captured when loadLocalTracks runs. In the local tab it is used as the full-size
     * reference for selection. In cloud-mode sync it serves as the duplicate check by create time,
     * and newly saved tracks are appended to it.
     */
    private List<Overay> localOverlays;
    /**
     * Last "tracks" array returned by the server, kept so it can be handed to showCloudTracks.
     */
    private JSONArray cloudTracks;
    private Boolean busy;
    public Boolean editMode;
    /**
     * Cloud paging: requests ask for pageSize * pageIndex items from page 1, so pageIndex only
     * grows the size of one request.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Chooses between the local and cloud branches in nearly every action method; the tab listener
     * sets it.
     */
    private Boolean isLocalMode;
    /**
     * Read once in initState; loadLocalTracks stops early when it is null, and the id "nologin"
     * marks tracks recorded without an account.
     */
    private User user;

    private final String logTag = TracksActivity.class.getSimpleName();

    /**
     * These four counters are shared by all callbacks of one batch delete or sync; each batch
     * zeroes them first, and the batch ends once success + exist + fail reaches totalCount.
     */
    private int totalCount = 0;//总共操作个数
    private int successCount = 0;//成功个数
    private int failCount = 0;//失败个数
    private int existCount = 0;//已存在个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks);
        ButterKnife.bind(this);
        // The store has to exist before initViews, because initViews ends by calling
        // loadLocalTracks, which reads from it.
        trackStore = new MapLayerManager(this);
        // initState must run before initViews, since loadLocalTracks needs user and isLocalMode to
        // be set.
        initState();
        initViews();
    }

    @OnClick({R.id.tv_add,R.id.btn_back,R.id.tv_manage,R.id.tv_select_all,R.id.btn_modify,R.id.btn_navigation,R.id.btn_share,R.id.btn_sync,R.id.btn_record_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            //新建
            case R.id.tv_add:
                Intent intent = new Intent(TracksActivity.this, MainActivity2.class);
                intent.putExtra("add_overlay", true);
                startActivity(intent);
            //返回按钮
            case R.id.btn_back:
                finish();
                break;
            //管理按钮
            case R.id.tv_manage:
                toggleEditMode();
                break;
            //全选
            case R.id.tv_select_all:
                // The select-all control toggles: its label tells which state it is in, and
                // setSelectAll switches the label between the two strings compared here.
                if (tvSelectAll.getText().equals(getString(R.string.local_select_all))){
                    selectAll();
                }else {
                    clearSelection();
                }
                break;
            //修改按钮
            case R.id.btn_modify:
                modifySelected();
                break;
            //导航按钮
            case R.id.btn_navigation:
                navigateToSelected();
                break;
            //分享按钮
            case R.id.btn_share:
                shareSelected();
                break;
            //同步按钮
            case R.id.btn_sync:
                syncSelected();
                break;
            //删除按钮
            case R.id.btn_record_delete:
                deleteSelected();
                break;
        }
    }

    /**
     * 将指定的轨迹分享出去
     */
    private void shareSelected() {
        // Only local tracks can be shared, because the shared JSON is built from the fields of a
        // locally stored item.
        if (isLocalMode){
            Overay overay = null;
            int count = 0;
            //获取被选中的项数及其最后一项
            for (Overay item : overlays) {
                if (item.checked) {
                    count++;
                    overay = item;
                }
            }
            // Exactly one checked item is required; after this check overay is that item and
            // cannot be null.
            if (count != 1) {
                ToastUtils.show(this,"请选择一条轨迹分享！");return;
            }
            JSONObject jsonObject = new JSONObject();
            //共享的所有者
            try {
                jsonObject.put("user_id",overay.getmuser_id());
                //共享的图层数据
                jsonObject.put("geom_json",overay.getmgeojson());
                // The map-visibility switch is sent as the text "yes" or "no", not as a boolean.
                jsonObject.put("ison",overay.showOnMap?"yes" :"no" );
                //共享的图层的描述
                jsonObject.put("description",overay.getmdescription());
                //共享的图层创建时间
                jsonObject.put("create_time",overay.getmcreate_time());
                //共享的图层的名字
                jsonObject.put("name",overay.getmname());
                //共享的图层的附加数据
                jsonObject.put("data_info",overay.getmdata_info());

                // The request runs asynchronously, and its outcome is handled by shareHandler
                // below.
                ApiClient.addShare(this,jsonObject,shareHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            ToastUtils.show(this,"云端轨迹无法分享！");
        }
    }
    //分享轨迹的回调方法
    private JsonHttpResponseHandler shareHandler = new JsonHttpResponseHandler(){

        // Network or HTTP failures only show a retry toast; the selection and edit mode stay as
        // they are.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
        }

        @Override
        public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
            try {
                Log.i(logTag, "onSuccess: addShareHandle:" + response);
                // A status of 1 means the share was stored, and data.share_id identifies it; any
                // other status is treated as a failure.
                int status = response.getInt("status");
                if (status == 1) {
                    JSONObject data = response.getJSONObject("data");
                    String shareId = (String)data.get("share_id");
                    Log.d("ZZZ","add share success " + shareId);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard receives "type:1?shareId:" followed by the returned id, and a
                    // dialog then tells the user that the text was copied.
                    ClipData clipData = ClipData.newPlainText("lable","type:1?shareId:" + shareId);
                    cmb.setPrimaryClip(clipData);
                    ShareClipDialog shareClipDialog = new ShareClipDialog();
                    shareClipDialog.show(getFragmentManager(),"share_track_dialog");
                }else {
                    ToastUtils.show(MyApplication.getApp(), "分享失败，请稍后再试！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
            }

        }
    };
    /**
     *将指定的轨迹导航出去
     */
    private void navigateToSelected() {
        // Navigation works in both tabs, since it only needs the geometry of the one checked item.
        Overay overay = null;
        int count = 0;
        //获取被选中的项数及其最后一项
        for (Overay item : overlays) {
            if (item.checked) {
                count++;
                overay = item;
            }
        }
        if (count != 1) {
            ToastUtils.show(this,"请选择一条轨迹导航！");return;
        }
        //获取要导航的轨迹geojson
        JSONObject geojson = overay.getmgeojson();
        // Defaults used only until parsing succeeds; if parsing throws, no dialog opens.
        double latitudeSource = 0.0;
        double longitudeSource = 0.0;
        try {
            // Takes the first position of the geometry's coordinates array, which GeoJSON orders
            // as [longitude, latitude]. For example, [114.3, 30.5] gives longitude 114.3 and
            // latitude 30.5, and the dialog receives latitude first.
            JSONArray coordinates = (JSONArray) geojson.getJSONArray("coordinates").get(0);
            longitudeSource = coordinates.getDouble(0);
            latitudeSource = coordinates.getDouble(1);
            MapNavigationDialog.newInstance(latitudeSource,longitudeSource)
                    .show(getFragmentManager(),"dialog_navigation");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(this,"错误，未获取到轨迹经纬度信息！");
        }
    }

    /**
     * 修改指定的轨迹
     */
    private void modifySelected() {
        // Cloud items cannot be edited, because the editor looks the track up by its local UUID.
        if (!isLocalMode){
            ToastUtils.show(this,"云端轨迹无法编辑");
        }else {
            Overay overay = null;
            int count = 0;
            //获取被选中的项数及其最后一项
            for (Overay item : overlays) {
                if (item.checked) {
                    count++;
                    overay = item;
                }
            }
            if (count != 1) {
                ToastUtils.show(this,"请选择一条轨迹编辑！");return;
            }

            // The editor loads the record by UUID. onActivityResult does not check request code
            // 1001 or the result code, so any return resets the page state.
            Intent intent = new Intent(this, SaveTrajectoryActivity.class);
            intent.putExtra("uuid",overay.getUUID());
            startActivityForResult(intent,1001);
        }
    }

    /**
     * 收到startActivityForResult的结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // However the editor was closed, edit mode is left and all selections are cleared through
        // refreshEditState.
        super.onActivityResult(requestCode, resultCode, data);
        //刷新页面
        editMode = false;
        refreshEditState();
        Log.d(logTag, "onActivityResult: ");
    }

    /**
     * 点击了选择轨迹的监听方法
     * @param pos 点击项的position
     */
    private void onItemClicked(int pos) {
        Log.d(logTag, "itemClick: 点击：" + pos);
        // Local items outside edit mode open the map; in edit mode they toggle selection. Cloud
        // items only respond in edit mode.
        if (isLocalMode) {
            if (!editMode) {
                Overay overay = overlays.get(pos);
                // Jumping to a track is allowed only when its show-on-map switch is on, so that
                // the track is drawn where the map centres.
                if (overay.isShowOnMap()) {
                    try {
                        JSONArray coordinate = overay.getmgeojson().getJSONArray("coordinates").getJSONArray(0);
                        double longitude = coordinate.getDouble(0);
                        double latitude = coordinate.getDouble(1);
                        // The main map is centred on the track's first coordinate, and this screen
                        // is closed.
                        MainActivity2.launch(this, longitude, latitude);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(this, "请先打开显示开关!");
                }
            }
            //edit模式，选中状态改变.
            else {
                // Flip the flag and move checkedCount by one in the same direction, so that the
                // count matches the flags without a full recount.
                overlays.get(pos).checked = !overlays.get(pos).checked;
                checkedCount = overlays.get(pos).checked ? checkedCount + 1 : checkedCount - 1;
                adapter.notifyDataSetChanged();
            }
        } else {
            //Cloud
            if (editMode) {
                overlays.get(pos).checked = !overlays.get(pos).checked;
                checkedCount = overlays.get(pos).checked ? checkedCount + 1 : checkedCount - 1;
                adapter.notifyDataSetChanged();
            }

        }
        // Runs after every click, including non-edit clicks, so the buttons and the select-all
        // label always match checkedCount.
        refreshSelectionState();
    }

    /**
     * 判断是否存在有被选中的项
     * @return true:存在选中项  false:全未选中
     */
    private boolean hasCheckedItems(){
        // Stops at the first checked item. When none is found it shows a toast and returns false,
        // which makes delete and sync return before opening their progress dialogs.
        boolean hasChecked = false;
        for (Overay item : overlays
                ) {
            if (item.checked) {
                hasChecked = true;
                break;
            }
        }
        if (!hasChecked) {
            ToastUtils.show(this, getString(R.string.data_try));
            return false;
        }
        return true;
    }

    /**
     * 刷新按钮的样式
     */
    private void refreshSelectionState() {
        Log.i(logTag, "checkedStatus: 已选数量：" + checkedCount);
        // Modify, navigate and share each work on exactly one item, so they are hidden once more
        // than one item is checked. They stay visible at zero, and their own checks then report
        // the missing selection.
        if (checkedCount > 1){
            btnModify.setVisibility(View.GONE);
            btnNavigation.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }else {
            btnModify.setVisibility(View.VISIBLE);
            btnNavigation.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }

        // The label switches to "unselect all" when the count equals the size of the current tab's
        // list. For example, 3 checked out of 3 local items switches it, and 2 out of 3 keeps
        // "select all".
        if (isLocalMode? checkedCount == localOverlays.size():checkedCount == overlays.size()){
            setSelectAll(true);
        }else {
            setSelectAll(false);
        }
    }

    /**
     * 刷新全选按钮的样式
     * @param isSelectAll 是否已处在全选状态
     */
    private void setSelectAll(boolean isSelectAll){
        if (isSelectAll){
            tvSelectAll.setText(R.string.unselect_all);
        }else {
            tvSelectAll.setText(R.string.local_select_all);
        }
    }

    /**
     * 切换到云端轨迹面板
     */
    private void showCloudTab() {
        // Set the mode before loading, so that later actions take the cloud branch. Then leave
        // edit mode, which also clears any selection.
        isLocalMode = false;
        loadCloudTracks();
        adapter.setShowSwitch(false);
        editMode = false;
        refreshEditState();
    }

    /**
     * 初始化部分默认状态和所需资源
     */
    private void initState(){
        // Cloud paging starts at page 1 with 10 items per page, and the local tab is shown first
        // outside edit mode.
        pageIndex = 1;
        pageSize = 10;
        isLocalMode = true;
        editMode = false;
        user = ((MyApplication) getApplication()).getCurrentUser();
    }

    /**
     * 初始化页面中各视图
     */
    private void initViews() {
        // A long press on "new" draws a track point by point on the map instead of walking it.
        tvAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(TracksActivity.this, TrajectoryActivity.class));
                return true;
            }
        });
        //上下滑动方面
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新操作
                        editMode = false;
                        tvAdd.setText(R.string.add_new);
                        editBottomView.setVisibility(View.INVISIBLE);
                        // A refresh resets paging, so the cloud tab fetches only the first
                        // pageSize items again.
                        pageIndex = 1;
                        if (!isLocalMode){
                            loadCloudTracks();
                        }else {
                            // In the local tab a refresh only redraws the list and does not read
                            // the store again.
                            adapter.notifyDataSetChanged();
                        }
                        pullToRefreshLayout.finishRefresh();//刷新完毕调用
                    }
                },2000);
            }

            @Override
            public void loadMore() {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载更多
                        editMode = false;
                        tvAdd.setText(R.string.add_new);
                        editBottomView.setVisibility(View.INVISIBLE);
                        // Loading more raises pageIndex, and loadCloudTracks then fetches pageSize
                        // * pageIndex items in one request. For example, on the third pull it
                        // fetches 30.
                        pageIndex++;
                        if (!isLocalMode){
                            loadCloudTracks();
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        // finishLoadMore ends the spinner in both tabs, including the local one,
                        // where nothing new is fetched.
                        pullToRefreshLayout.finishLoadMore();//加载完毕调用
                    }
                },2000);
            }
        });

        //顶部**本地/云端的切换
        tabHostView.addTab(getString(R.string.poi_local));
        tabHostView.addTab(getString(R.string.poi_cloud));
        // Position 0 is the local tab and position 1 the cloud tab, following the order of the
        // addTab calls above.
        tabHostView.setSelectedListener(new TabHostView.TabSelectedListener() {
            @Override
            public void onTabSelected(View v, int position) {

                Log.d(logTag, "onSelected: "+position);
                if (position == 0) {
                    showLocalTab();
                }
                else if (position == 1) {
                    showCloudTab();
                }
            }
        });
        // loadLocalTracks creates the lists and the adapter that every other method uses, so it
        // has to run before any handler reaches them.
        tabHostView.setSelected(0);
        loadLocalTracks();
    }

    /**
     * 显示本地轨迹
     */
    private void showLocalTab() {
        // Reloads the local list from the store each time the tab is picked, then leaves edit mode
        // and clears the selection.
        isLocalMode = true;
        loadLocalTracks();
        adapter.setShowSwitch(true);
        editMode = false;
        refreshEditState();
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {

        // A user with no account has no server identity to upload under, so the sync button is
        // hidden before edit mode opens.
        if (user.getmUserid().equals("nologin")) {
            mSync.setVisibility(View.GONE);
        }
        editMode = !editMode;
        refreshEditState();
    }

    /**
     * 全选
     */
    private void selectAll() {
        // In the local tab the flags are set through localOverlays, which holds the same objects
        // as the displayed list, so the adapter shows them as checked.
        List<Overay> containers;
        if (isLocalMode) {
            containers = localOverlays;
        } else {
            containers = overlays;
        }
        for (int i = 0; i < containers.size(); i++) {
            if (!containers.get(i).checked)
                containers.get(i).checked = true;
        }
        // The count is set to the full size, so refreshSelectionState sees a full selection and
        // switches the label to "unselect all".
        checkedCount = containers.size();
        adapter.notifyDataSetChanged();
        refreshSelectionState();
    }

    /**
     * 清空所有的选中状态
     */
    private void clearSelection() {
        // Uses the same list choice as selectAll, and resets the count to zero so that the buttons
        // and label return to their unselected state.
        List<Overay> containers;
        if (isLocalMode) {
            containers = localOverlays;
        } else {
            containers = overlays;
        }
        for (int i = 0; i < containers.size(); i++) {
            if (containers.get(i).checked)
                containers.get(i).checked = false;
        }
        checkedCount = 0;
        adapter.notifyDataSetChanged();
        refreshSelectionState();
    }

    /**
     * 刷新编辑状态
     */
    private void refreshEditState() {
        // Entering edit mode shows the bottom bar and hides "new"; leaving it restores the header
        // and hides select-all.
        if (editMode) {
            tvManage.setText(R.string.cancel);
            editBottomView.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
            // With an empty list, edit mode only shows the bar: the back button stays, select-all
            // stays hidden, and the selection reset below is skipped.
            if ((isLocalMode && localOverlays.size() == 0) || (!isLocalMode && overlays.size() == 0)) return;
            mBtnBack.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.VISIBLE);
        } else {
            tvManage.setText(R.string.manage);
            editBottomView.setVisibility(View.INVISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.VISIBLE);
            tvSelectAll.setVisibility(View.GONE);
        }
        // Every change of edit state starts from an empty selection, so checked flags never carry
        // over between modes.
        clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * @param overlays 轨迹记录的list
     * @return Overlay的list
     */
    private List<Overay> toOverlays(List<TrajectoryRecord> overlays) {
        // The parameter shadows the field, so each converted record is appended to this.overlays,
        // and the returned list is that same field.
        for (int i =0 ; i< overlays.size();i++){
            TrajectoryRecord item = overlays.get(i);
            //创建时间转换为秒
            long nowNanos = item.getCreateTime().getTime() / 1000;
            JSONObject dataInfo = null;
            JSONObject geomJson = null;
            try {
                // Null text stays null, and text that is not valid JSON also leaves the field
                // null, because the exception is only printed.
                dataInfo = item.getDataInfo() == null ? null : new JSONObject(item.getDataInfo());
                geomJson = item.getGeomJson() == null ? null : new JSONObject(item.getGeomJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Overay overlay = new Overay(String.valueOf(nowNanos), dataInfo, item.getDescription(),
                    "gggggg", item.getUserId(), item.getName(), geomJson);
            overlay.setUUID(item.getUuid());
            // The store keeps the show-on-map switch as an int, and 1 means on.
            overlay.setShowOnMap(item.getLoadMap() == 1);
            this.overlays.add(overlay);
        }
        return this.overlays;
    }

    /**
     * 保存一个轨迹
     * @param overlay 轨迹
     */
    private void saveTrack(Overay overlay){
        // Copies an item into a store record. It is used when cloud tracks are downloaded in
        // syncSelected.
        TrajectoryRecord trajectoryRecord = new TrajectoryRecord();
        trajectoryRecord.setUuid(overlay.getUUID());
        trajectoryRecord.setGeomJson(overlay.getmgeojson().toString());
        trajectoryRecord.setDataInfo(overlay.getmdata_info().toString());
        Date createTime = new Date();
        // Reverses the seconds conversion of toOverlays: a create time of "1500000000" is stored
        // as 1,500,000,000,000 ms.
        createTime.setTime(Long.valueOf(overlay.getmcreate_time()) * 1000);
        trajectoryRecord.setCreateTime(createTime);
        trajectoryRecord.setDescription(overlay.getmdescription());
        trajectoryRecord.setName(overlay.getmname());
        trajectoryRecord.setUserId(overlay.getmuser_id());
        trajectoryRecord.setChecked(overlay.checked);
        trajectoryRecord.setLoadMap(overlay.isShowOnMap() ? 1:0);
        // A record with the same UUID is updated in place; otherwise a new one is inserted.
        TrajectoryRecord existing = trackStore.getRecordByUuid(overlay.getUUID());
        if (existing != null) trackStore.updateRecord(trajectoryRecord);
        else {
            int result = trackStore.insertRecord(trajectoryRecord);
            Log.d("zzz","saveTrajectoryRecord " + result);
        }
    }

    /**
     * 展示云端轨迹数据（来自服务器）
     *
     * @param jsonArrayTrack 包含了一些轨迹(JSON)的 JSONArray
     */
    public void showCloudTracks(JSONArray jsonArrayTrack) {
        // Rebuilds the displayed list from a server array. Each entry needs all seven fields, or
        // it is skipped.
        String name;
        String id;
        String description;
        String usrid;
        String createTime;
        JSONObject dataInfo = null;
        JSONObject geom = null;
        // The displayed list is emptied first, so the cloud tab shows only what this response
        // holds.
        overlays.clear();
        int length = jsonArrayTrack.length();
        JSONObject jsonOverlay;
        for (int i = 0; i < length; i++) {
            // Each field is reset per entry, so a value from the previous entry cannot leak into
            // one that fails partway.
            name = null;
            id = null;
            description = null;
            usrid = null;
            createTime = null;
            dataInfo = null;
            geom = null;
            //解析失败（缺少字段）的轨迹不加入列表
            try {
                jsonOverlay = jsonArrayTrack.getJSONObject(i);
                name = jsonOverlay.getString("name");
                id = jsonOverlay.getString("id");
                usrid = jsonOverlay.getString("user_id");
                description = jsonOverlay.getString("description");
                createTime = jsonOverlay.getString("create_time");
                dataInfo = jsonOverlay.getJSONObject("data_info");
                geom = jsonOverlay.getJSONObject("geojson");
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            //创建轨迹overlay,放入overlays中
            Overay overay = new Overay(createTime, dataInfo, description, id, usrid, name, geom);
            // Cloud entries get a new random UUID on every load, so their UUID is not stable
            // across reloads.
            overay.setUUID(UUID.randomUUID().toString());//随机生成
            overlays.add(overay);
        }
        // The response order is reversed before display.
        Collections.reverse(overlays);
        String name_replace = "云端";
        // The tab title shows the count in brackets only when there are items: 3 tracks give
        // "云端(3)", and none gives "云端".
        name_replace = overlays.size() > 0 ? name_replace + "(" + overlays.size() + ")" : name_replace;
        tabHostView.getTab(1).setText(name_replace);
        adapter.setShowSwitch(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除选中的轨迹
     */
    public void deleteSelected() {
        // Nothing is deleted, and no dialog opens, when no item is checked.
        if (!hasCheckedItems()) return;
        final SweetAlertDialog pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Loading");
        pd.setCancelable(false);
        pd.show();
        // The counters are zeroed and totalCount is set to the number of checked items before any
        // request starts, because callbacks compare against it.
        totalCount = 0;
        successCount = 0;
        failCount = 0;
        existCount = 0;
        //统计选中的总数
        for (Overay overlay : overlays
                ) {
            if (!overlay.checked) continue;
            totalCount++;
        }
        //删除本地的多个
        if (isLocalMode) {
            //1.首先把待删除的项的UUID都保存下来
            ArrayList<String> dbIds = new ArrayList<>();
            // temp holds the checked objects themselves, so removeAll below can drop the same
            // items from both lists.
            ArrayList<Overay> temp = new ArrayList<>();
            for (Overay overlay : overlays) {
                if (!overlay.checked) continue;
                dbIds.add(overlay.getUUID());
                temp.add(overlay);
            }
            // 2.调用多个删除方法
            trackStore.deleteRecords(dbIds);
            //3.从列表中移除
            overlays.removeAll(temp);
            // localOverlays must lose the same objects, or its size would no longer match the list
            // that refreshSelectionState compares it with.
            localOverlays.removeAll(temp);
            // The local tab title is rebuilt from the remaining count, for example "(2)" after
            // deleting 1 of 3.
            tabHostView.getTab(0).setText(getString(R.string.poi_local) + (overlays.size() > 0 ? "(" + overlays.size() + ")" : ""));
            editMode = false;
            refreshEditState();
            tvAdd.setText(R.string.add_new);
            editBottomView.setVisibility(View.INVISIBLE);
            // Clears any flags left behind so that they do not show after the redraw.
            for (int i = 0 ; i < overlays.size();i++){
                overlays.get(i).checked = false;
            }
            pd.dismiss();
            adapter.notifyDataSetChanged();
            ToastUtils.show(MyApplication.getApp(), "数据删除成功!");
        } else {
            // One delete request is sent for each checked cloud item, using its server id; the
            // replies can arrive in any order.
            for (final Overay overlay : overlays) {
                //不是被选中的item不做此操作
                if (!overlay.checked) continue;
                //请求服务删除数据
                String userID = ((MyApplication) getApplication()).getCurrentUser().getmUserid();
                ApiClient.deleteTrack(MyApplication.getApp(), userID, overlay.getmid(),new JsonHttpResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        failCount++;
                        // Whichever reply arrives last finishes the batch: it leaves edit mode,
                        // dismisses the dialog, reloads the cloud list and reports the three
                        // counts.
                        if (successCount + existCount + failCount >= totalCount) {
                            busy = false;
                            editMode = false;
                            refreshEditState();
                            tvAdd.setText(R.string.add_new);
                            editBottomView.setVisibility(View.INVISIBLE);
                            for (int i = 0 ; i < overlays.size();i++){
                                overlays.get(i).checked = false;
                            }
                            pd.dismiss();
                            adapter.notifyDataSetChanged();
                            loadCloudTracks();
                            ToastUtils.show(MyApplication.getApp(), "数据删除结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                        super.onSuccess(statusCode, responseBody, response);
                        try {
                            Log.i(logTag, "onSuccess: deleteCloud:" + response);
                            int code = response.getInt("status");
                            switch (code) {
                                case 0://数据库不存在该数据
                                    existCount++;
                                    break;
                                case 1://删除成功
                                    successCount++;
                                    break;
                                default://删除失败
                                    failCount++;
                                    break;
                            }
                            // The same completion check as in onFailure, run after counting a
                            // reply. For example, with 3 checked items it runs its block once the
                            // third reply is tallied.
                            if (successCount + existCount + failCount >= totalCount) {
                                busy = false;
                                editMode = false;
                                refreshEditState();
                                tvAdd.setText(R.string.add_new);
                                editBottomView.setVisibility(View.INVISIBLE);
                                for (int i = 0 ; i < overlays.size();i++){
                                    overlays.get(i).checked = false;
                                }
                                pd.dismiss();
                                adapter.notifyDataSetChanged();
                                loadCloudTracks();
                                ToastUtils.show(MyApplication.getApp(), "数据删除结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
                            }
                        } catch (JSONException e) {
                            // An unreadable reply counts as a failure, so the batch still reaches
                            // totalCount and the dialog is dismissed.
                            failCount++;
                            if (successCount + existCount + failCount >= totalCount) {
                                busy = false;
                                editMode = false;
                                refreshEditState();
                                tvAdd.setText(R.string.add_new);
                                editBottomView.setVisibility(View.INVISIBLE);
                                for (int i = 0 ; i < overlays.size();i++){
                                    overlays.get(i).checked = false;
                                }
                                pd.dismiss();
                                adapter.notifyDataSetChanged();
                                loadCloudTracks();
                                ToastUtils.show(MyApplication.getApp(), "数据删除结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
    /**
     * 加载本地轨迹
     */
    public void loadLocalTracks() {
        // Recreates both lists and the adapter on every call, so the adapter always points at the
        // list that is filled below.
        context = this;
        overlays = new LinkedList<>();
        localOverlays = new LinkedList<>();
        // The cast needs overlays to be a LinkedList, which the line above guarantees.
        adapter = new OverayListAdapter((LinkedList) overlays, context);
        mListView.setAdapter(adapter);
        //set adapter item click listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onItemClicked(i);
            }
        });
        //set adapter item long click listener
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                toggleEditMode();
                return true;
            }
        });
        List<TrajectoryRecord> trajectoryRecordList;
        // Without a user the list stays empty, but the adapter and click listeners are already
        // attached.
        if (user == null){
            Log.e("zzz","error,user is null");
            return;
        }
        trajectoryRecordList = trackStore.getTrajectories(user.getmUserid());
        // A logged-in user also sees the tracks recorded while logged out, so that those can be
        // synced under the account.
        if (!user.getmUserid().equals("nologin")){
            List<TrajectoryRecord> trajectoryRecordList2 = trackStore.getTrajectories("nologin");
            trajectoryRecordList.addAll(trajectoryRecordList2);
        }

        List<Overay> overayList = toOverlays(trajectoryRecordList);
        // overayList is the overlays field itself, so reversing it reorders the displayed list.
        Collections.reverse(overayList);//注意设置好顺序
        String name_replace = getString(R.string.poi_local);
        name_replace = overlays.size() > 0 ? name_replace + "(" + overlays.size() + ")" : name_replace;
        tabHostView.getTab(0).setText(name_replace);
        // Captures the local items after the reversal, as the same objects the screen shows.
        localOverlays.addAll(overlays);
        adapter.setShowSwitch(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载云端轨迹
     */
    public void loadCloudTracks() {
        // The old items are cleared and redrawn at once, so the list is empty while the request is
        // pending.
        overlays.clear();
        adapter.setShowSwitch(false);
        adapter.notifyDataSetChanged();
        //请求网络加载数据
        String userID = ((MyApplication) getApplication()).getCurrentUser().getmUserid();
        // Always asks for page 1 with pageSize * pageIndex items, so each "load more" fetches the
        // whole grown list again.
        ApiClient.getTrackList(MyApplication.getApp(), userID, 1, pageSize * pageIndex, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                super.onSuccess(statusCode, responseBody, response);
                //当数据返回成功后
                try {
                    Logger.t(logTag).d("onSuccess: getTrackList:" + response);
                    JSONObject jsonObject = response;
                    int code = jsonObject.getInt("status");
                    jsonObject.getString("msg");
                    // Status 1 carries data.tracks for display, status 0 leaves the list empty,
                    // and any other status shows a query-failure toast.
                    switch (code) {
                        case 0:
                            break;
                        case 1:
                            jsonObject = jsonObject.getJSONObject("data");
                            cloudTracks = jsonObject.getJSONArray("tracks");
                            showCloudTracks(cloudTracks);
                            break;
                        default:
                            ToastUtils.show(MyApplication.getApp(), "数据查询失败，请稍后再试！");
                            break;
                    }
                } catch (JSONException e) {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 同步选中的轨迹
     */
    public void syncSelected() {
        // Sync goes in both directions: the local tab uploads the checked items, and the cloud tab
        // saves the checked items to the store.
        if (!hasCheckedItems()) return;
        final SweetAlertDialog pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Loading");
        pd.setCancelable(false);
        pd.show();
        totalCount = 0;
        successCount = 0;
        failCount = 0;
        existCount = 0;
        for (Overay overlay : overlays
                ) {
            if (!overlay.checked) continue;
            totalCount++;
        }
        if (isLocalMode) {
            for (final Overay overlay : overlays) {
                if (!overlay.checked) continue;
                // Only the text after the last "/" is sent as the name. For example, "a/b/track1"
                // uploads as "track1".
                String[] nameStr = overlay.getmname().split("\\/");
                // A track recorded without an account is given the current user's id in memory
                // before upload.
                if (overlay.getmuser_id().equals("nologin")) {
                    overlay.setmuser_id(user.getmUserid());
                }
                Log.i(logTag, "doAll: " + new Gson().toJson(overlay));
                //同步数据到服务器
                ApiClient.uploadTrack(MyApplication.getApp(), overlay.getmuser_id(),
                        nameStr[nameStr.length - 1], overlay.getmdescription(),
                        Long.parseLong(overlay.getmcreate_time()), overlay.getmdata_info(),
                        overlay.getmgeojson(), new JsonHttpResponseHandler() {
                            // Each upload gets its own handler, but all of them add to the shared
                            // counters, and the last reply closes the dialog.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                failCount++;
                                if (successCount + existCount + failCount >= totalCount) {
                                    busy = false;
                                    editMode = false;
                                    tvAdd.setText(R.string.add_new);
                                    editBottomView.setVisibility(View.INVISIBLE);
                                    for (int i = 0 ; i < overlays.size();i++){
                                        overlays.get(i).checked = false;
                                    }
                                    pd.dismiss();
                                    adapter.notifyDataSetChanged();
                                    ToastUtils.show(MyApplication.getApp(), "数据上传结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                                super.onSuccess(statusCode, responseBody, response);
                                try {
                                    Log.i(logTag, "onSuccess:： " + response);
                                    int code = response.getInt("status");
                                    response.getString("msg");

                                    // Status 1 means uploaded and 0 means it already exists on the
                                    // server. Any other status counts as a failure and shows a
                                    // toast.
                                    switch (code) {
                                        case 1:
                                            successCount++;
                                            break;
                                        case 0:
                                            existCount++;
                                            break;
                                        default:
                                            ToastUtils.show(MyApplication.getApp(), "数据上传失败，已保存到本地！");
                                            failCount++;
                                            break;
                                    }
                                    // Unlike delete, finishing a sync neither reloads data nor
                                    // calls refreshEditState; it only resets the header, the bar
                                    // and the flags.
                                    if (successCount + existCount + failCount >= totalCount) {
                                        busy = false;
                                        editMode = false;
                                        tvAdd.setText(R.string.add_new);
                                        editBottomView.setVisibility(View.INVISIBLE);
                                        for (int i = 0 ; i < overlays.size();i++){
                                            overlays.get(i).checked = false;
                                        }
                                        pd.dismiss();
                                        adapter.notifyDataSetChanged();
                                        ToastUtils.show(MyApplication.getApp(), "数据上传结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
                                    }
                                } catch (JSONException e) {
                                    failCount++;
                                    if (successCount + existCount + failCount >= totalCount) {
                                        busy = false;
                                        editMode = false;
                                        tvAdd.setText(R.string.add_new);
                                        editBottomView.setVisibility(View.INVISIBLE);
                                        for (int i = 0 ; i < overlays.size();i++){
                                            overlays.get(i).checked = false;
                                        }
                                        pd.dismiss();
                                        adapter.notifyDataSetChanged();
                                        ToastUtils.show(MyApplication.getApp(), "数据上传结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
                                    }
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else {
            // Downloading runs on the main thread without requests: each checked item counts once
            // as already present or as saved.
            for (final Overay overlay : overlays) {
                if (!overlay.checked) continue;
                boolean exist = false;
                for (Overay localOverlay : localOverlays) {
                    // A cloud track counts as already local when some local item has an equal
                    // create-time string, because cloud UUIDs are random per load.
                    if (localOverlay.getmcreate_time().equals(overlay.getmcreate_time())) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    existCount++;
                    continue;
                }
                successCount++;
                saveTrack(overlay);
                // Adding the saved track to localOverlays makes a second checked item with the
                // same create time in this batch count as already present.
                localOverlays.add(overlay);
            }
            // failCount stays 0 here and each checked item adds exactly one to success or exist,
            // so the sum equals totalCount and this block runs on every call that gets past
            // hasCheckedItems.
            if (successCount + existCount + failCount >= totalCount) {
                editMode = false;
                tvAdd.setText(R.string.add_new);
                editBottomView.setVisibility(View.INVISIBLE);
                for (int i = 0 ; i < overlays.size();i++){
                    overlays.get(i).checked = false;
                }
                pd.dismiss();
                adapter.notifyDataSetChanged();
                ToastUtils.show(MyApplication.getApp(), "数据同步结束,成功" + successCount + "条;已存在" + existCount + "条;失败" + failCount + "条");
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: ");
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy: ");
        super.onDestroy();
        // Resets the selection count when the activity is destroyed.
        checkedCount = 0;
    }
}
