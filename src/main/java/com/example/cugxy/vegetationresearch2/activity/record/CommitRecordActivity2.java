/*
 * Shows the signed-in user's submitted records in a paged list, opens a record on the map screen,
 * and in manage mode lets the user check records to delete them or edit a single one. The records
 * list is shared with the adapter; recordsHandler fills it from server pages, pageIndex holds the
 * next page to request, and pageLoading blocks a second scroll-triggered request while one is
 * outstanding. Selection is a checked flag on each record plus checkedCount, which the click,
 * select-all, clear and delete paths keep in step and updateSelectAllText reads. onCreate binds
 * views before initView and loadRecords, since both use the bound fields.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import app.map.adapter.CommitRecordAdapter;
import app.map.util.DensityUtil;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.entity.record.CommitRecord2;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitRecordActivity2 extends BaseActivity {

    /**
     * The adapter reads this same list object, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<CommitRecord2> records = new ArrayList<>();
    private CommitRecordAdapter recordAdapter;
    /**
     * Written by onScroll on every scroll event and consumed by onScrollStateChanged when
     * scrolling stops.
     */
    private Boolean isAtBottom = false;
    /**
     * A next-page request is on its way; cleared when a records reply is handled, not in onFinish,
     * which loopj calls before the reply it parses on another thread.
     */
    private boolean pageLoading = false;
    /**
     * The page number the next request asks for: set back to 1 by loadRecords and refresh, and
     * advanced only when a reply carrying records arrives.
     */
    private int pageIndex = 1;
    /**
     * Decides what a row click does: toggle its check in manage mode, or open the record on the
     * map otherwise.
     */
    public Boolean isManageMode = false;
    private RelativeLayout.LayoutParams rlParams;
    private int lastClickedIndex = -1;
    /**
     * Must equal the number of records whose checked flag is true; for example, checking two rows
     * and unchecking one leaves 1, the only value the modify button accepts.
     */
    private int checkedCount;
    private MyApplication app;
    private User currentUser;
    private List<String> deleteIds = new ArrayList<>();
    private int longClickIndex;

    @BindView(R.id.commit_record_list_view) public ListView mListView;
    @BindView(R.id.pull_to_refresh_record) PullToRefreshLayout pullToRefreshRecord;

    /**管理/取消的按钮**/
    @BindView(R.id.tv_manage) TextView tvManage;
    @BindView(R.id.btn_modify) Button btnModify;
    @BindView(R.id.btn_record_delete) Button btnRecordDelete;
    @BindView(R.id.edit_bottom_view) LinearLayout editBottomView;
    @BindView(R.id.btn_back) ImageButton btnBack;
    @BindView(R.id.rl_pull_to_refresh_record) RelativeLayout rlPullToRefreshRecord;
    @BindView(R.id.avi_loading) AVLoadingIndicatorView aviLoading;
    @BindView(R.id.btn_select_all) Button btnSelectAll;

    // 收到消息时停止列表的自动滚动
    Handler scrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            scrollHandler.removeCallbacks(scrollUpTask);
            scrollHandler.removeCallbacks(scrollDownTask);
        }
    };

    // 每10ms向下滚动1个像素
    Runnable scrollDownTask = new Runnable() {
        @Override
        public void run() {
            // Scrolls one pixel and reposts itself 10 ms later, about 100 pixels per second, until
            // a message to scrollHandler removes it.
            mListView.smoothScrollBy(1, 10);
            scrollHandler.postDelayed(scrollDownTask, 10L);
        }
    };

    // 每10ms向上滚动1个像素
    Runnable scrollUpTask = new Runnable() {
        @Override
        public void run() {
            mListView.smoothScrollBy(-1, 10);
            scrollHandler.postDelayed(scrollUpTask, 10L);
        }
    };

    /**
     * 加载提交记录列表的回调
     */
    private JsonHttpResponseHandler recordsHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            aviLoading.hide();
            // Cleared on failure as well, so a later stop at the bottom can request the page
            // again.
            pageLoading = false;
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A reply whose body is not JSON is routed to the JSON failure path with a null body,
            // so both kinds of failure hide the loader, clear the flag and show the same toast.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            aviLoading.hide();
            pageLoading = false;

            try {
                Logger.t("CommitRecordActivity2").d("onSuccess: " + response, new Object[0]);
                // Status 0 is handled as no records for this page, -1 is ignored, and any other
                // status is read as carrying data.records.
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (0 == status) {
                    // An empty first page (refresh or reload) leaves no rows.
                    if (pageIndex == 1) {
                        records.clear();
                        recordAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.no_more_data));
                }else if(-1 == status){

                }else{
                    // A first-page reply replaces the list while later pages append; for example,
                    // page 1 with 20 rows leaves pageIndex at 2, and the next stop at the bottom
                    // asks for page 2 and adds its rows below.
                    if(pageIndex == 1){
                        records.clear();
                    }
                    pageIndex++;
                    JSONObject data = response.getJSONObject("data");
                    JSONArray recordsArray = data.getJSONArray("records");
                    for (int i = 0, len = recordsArray.length(); i < len; i++) {
                        JSONObject object = recordsArray.getJSONObject(i);
                        // Each array element is turned back into text and mapped by Gson onto a
                        // CommitRecord2.
                        CommitRecord2 record = new Gson().fromJson(object.toString(), CommitRecord2.class);
                        records.add(record);
                    }
                    recordAdapter.notifyDataSetChanged();
                    // The row count has changed while checkedCount has not, so the select-all
                    // label is worked out again.
                    updateSelectAllText();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles a row click at a list position, which matches the index in records because the
     * adapter shows that list directly.
     */
    private void handleItemClick(int index) {
        if(isManageMode){
            lastClickedIndex = index; // 这是用于当用户点击编辑的时候所需要的index
            records.get(index).checked = !records.get(index).checked;
            // Moves checkedCount by one in the direction of the new flag, keeping it equal to the
            // number of checked rows.
            checkedCount = records.get(index).checked?checkedCount+1:checkedCount-1;
            recordAdapter.notifyDataSetChanged();
            updateSelectAllText();
        }else{
            CommitRecord2 record = records.get(index);
            Intent intent = new Intent(this, MainActivity2.class);
            JSONObject object = new JSONObject();
            try {
                // review_result is itself a JSON string, and its formation field becomes the
                // description passed to the map screen.
                JSONObject reviewResult = new JSONObject(record.getReview_result());
                object.put("imgUuid", record.getImg_uuid());
                object.put("description", reviewResult.getString("formation"));
                object.put("other_description", record.getDescription());
                object.put("score", record.getScore());
                object.put("reviewState", record.getReview_state());
                object.put("latitude", record.getLatitude());
                object.put("longitude", record.getLongitude());
                object.put("has_img", record.getHas_img());
                intent.putExtra("json", object.toString());
                intent.putExtra("tag", "show_location");
                Log.i("CommitRecordActivity2", "itemClick: " + index);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the ids of all checked rows in one delete request; the rows stay in the list and stay
     * checked until deleteHandler confirms the deletion.
     */
    private void deleteSelected() {
        deleteIds.clear();
        for (CommitRecord2 record:
             records) {
            if(record.checked){
                deleteIds.add(Integer.toString(record.getRecord_id()));
            }
        }
        for (int i = 0; i < deleteIds.size(); i++) {
            Log.i("CommitRecordActivity2", "delete: "+deleteIds.get(i));
        }
        ApiClient.deleteRecords(MyApplication.getApp(), deleteIds, app.getCurrentUser().getmUserid(), deleteHandler);
    }

    /**
     * Reloads from page 1 for the user held by the application. With no user, nothing is
     * requested, and currentUser stays null, which also stops refresh and paging from sending
     * requests.
     */
    private void loadRecords(){
        app = (MyApplication) getApplication();
        currentUser = app.getCurrentUser();
        pageIndex = 1;
        checkedCount = 0;
        if (currentUser != null) {
            String userid = currentUser.getmUserid();
            aviLoading.show();
            ApiClient.getRecords(MyApplication.getApp(), 1, userid, recordsHandler);
        }
    }

    private void setupRefresh(){
        // The library's own load-more is switched off, because the next page is requested by the
        // list's scroll listener instead.
        pullToRefreshRecord.setCanLoadMore(false);
        pullToRefreshRecord.setRefreshListener(new com.jwenfeng.library.pulltorefresh.BaseRefreshListener() {
            @Override
            public void refresh() {
                pageIndex = 1;
                // The request goes out 200 ms after the pull, and finishRefresh runs straight
                // after sending it, so the refresh indicator stops before the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        checkedCount = 0;
                        // Nothing is loaded when no user was present when loadRecords ran.
                        if (currentUser != null) {
                            ApiClient.getRecords(MyApplication.getApp(), pageIndex, currentUser.getmUserid(),recordsHandler);
                        }
                        recordAdapter.notifyDataSetChanged();
                        pullToRefreshRecord.finishRefresh();
                    }
                }, 200);
            }
            @Override
            public void loadMore() {
                Log.i("CommitRecordActivity2", "loadMore: ");
            }
        });
    }

    /**
     * Flips manage mode and gives the list's container a 47 dp bottom margin while the edit bar is
     * shown, so the bar does not cover the last rows.
     */
    private void toggleManageMode() {
        isManageMode = !isManageMode;
        rlParams.bottomMargin = isManageMode? DensityUtil.dpToPx(this,47):0;
        // rlParams is the container's own params object from initView; setting it again makes the
        // layout apply the changed margin.
        rlPullToRefreshRecord.setLayoutParams(rlParams);
        updateManageUi();
    }

    /**
     * Checks every row and sets checkedCount to the full size, so the label switches to unselect
     * all.
     */
    private void selectAll() {
        // 如果列表为空, 不会进入到这里
        for (int i = 0; i < records.size(); i++) {
            if(!records.get(i).checked){
                records.get(i).checked = true;
            }
        }
        checkedCount = records.size();
        recordAdapter.notifyDataSetChanged();
        updateSelectAllText();
    }

    private void initView() {
        // Runs after ButterKnife.bind, since it reads bound views; the params object is kept for
        // toggleManageMode.
        rlParams= (RelativeLayout.LayoutParams) rlPullToRefreshRecord.getLayoutParams();
        recordAdapter = new CommitRecordAdapter(getLayoutInflater(), this, records);
        mListView.setAdapter(recordAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops near the bottom. isAtBottom
                // is cleared first, so one stop sends one request, and none while a page is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isAtBottom && !pageLoading) {
                    if(currentUser!=null){
                        // Cleared before sending, so the next request needs a fresh scroll to the
                        // bottom rather than any later stop.
                        isAtBottom = false;
                        pageLoading = true;
                        String userid = currentUser.getmUserid();
                        ApiClient.getRecords(MyApplication.getApp(), pageIndex, userid, recordsHandler);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 是否已滚动到列表底部附近
                isAtBottom = firstVisibleItem+visibleItemCount>=totalItemCount-1;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });

        setupRefresh();
    }

    /**
     * The label offers unselect all only when every row is checked; an empty list with a count of
     * 0 also meets that test.
     */
    private void updateSelectAllText() {
        btnSelectAll.setText(getString((checkedCount==records.size())?
                R.string.unselect_all:R.string.local_select_all));
    }

    /**
     * Entering manage mode on an empty list returns early, since there is nothing to uncheck;
     * leaving manage mode always clears every check.
     */
    private void updateManageUi(){
        if(isManageMode){
            tvManage.setText(R.string.cancel);
            editBottomView.setVisibility(View.VISIBLE);
            // 当列表中没有数据, 那么什么也不用做
            if(records.size() == 0){
                return;
            }
        }else{
            tvManage.setText(R.string.manage);
            editBottomView.setVisibility(View.INVISIBLE);
        }
        clearSelection();
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every row and resets the count, keeping checkedCount equal to the number of checked
     * rows.
     */
    private void clearSelection(){
        for (int i = 0; i < records.size(); i++) {
            if(records.get(i).checked){
                records.get(i).checked = false;
            }
        }
        checkedCount = 0;
        recordAdapter.notifyDataSetChanged();
        updateSelectAllText();
    }

    /**
     * One handler serves all five bound views; each case can set hint, and that hint is shown once
     * after the switch.
     */
    @OnClick({R.id.btn_select_all,R.id.tv_manage, R.id.btn_record_delete, R.id.btn_back,R.id.btn_modify})
    public void onViewClicked(View view) {
        String hint = null;
        switch (view.getId()){
            case R.id.btn_record_delete: {
                // Deleting needs at least one checked row; otherwise only a hint is shown.
                if(checkedCount == 0){
                    hint = getString(R.string. please_select_a_data_to_edit);
                    break;
                }

                ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteSelected();
                    }

                    @Override
                    public void cancel() {

                    }
                });

                // The checked count is put into the confirmation text as a string argument.
                String deleteHint = String.format(getString(R.string.sure_to_delete), "" + checkedCount);

                confirmDialog.setTitleText(getString(R.string.dialog_hint)).setMessage(deleteHint).setNegativeText(getString(R.string.cancel))
                        .setPositiveText(getString(R.string.sure)).show();
                break;
            }
            case R.id.tv_manage:{
                toggleManageMode();
                break;
            }
            case R.id.btn_back:{
               finish();
               break;
            }
            case R.id.btn_modify:{
                // Editing needs exactly one checked row, so the scan below finds a single match.
                if(checkedCount!=1){
                    hint = getString(R.string. please_select_a_data_to_edit);
                    break;
                }

                // 取当前唯一被选中的记录
                for (int index = 0; index < records.size(); index++) {
                    if (records.get(index).checked) {
                        lastClickedIndex = index;
                        break;
                    }
                }
                // lastClickedIndex now holds the index of the one checked row found by the loop
                // above.
                CommitRecord2 record = records.get(lastClickedIndex);
                // The server's can_edit flag decides whether this record may be opened for
                // editing.
                if(!record.getCan_edit()){
                    hint = getString(R.string. can_not_edited);
                    break;
                }
                Intent intent = new Intent(this,RecordDescActivity.class);
                intent.putExtra("tag", CommitRecordActivity2.class.getSimpleName());
                intent.putExtra("CommitRecord", record);
                // Request code 1001 is the one onActivityResult checks for before it reloads the
                // list.
                startActivityForResult(intent, 1001);
                break;
            }
            case R.id.btn_select_all:{
                // The button toggles: anything short of all checked selects all, and all checked
                // clears every check.
                if(checkedCount!=records.size()){
                    selectAll();
                }else{
                    clearSelection();
                }
                break;
            }
        }
        if(hint!=null){
            ToastUtils.show(this,hint);
        }
    }

    /**
     * Handles the reply to deleteSelected; only status 1 changes the list.
     */
    private JsonHttpResponseHandler deleteHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Log.d("CommitRecordActivity2", "onSuccess: "+response);
                int status = response.getInt("status");
                String msg = response.getString("msg");
                // Statuses 0 and -1 show the same message and leave the list unchanged, and any
                // other status apart from 1 does nothing.
                switch (status){
                    case 0:
                        ToastUtils.show(MyApplication.getApp(),getString(R.string.data_older_than_three_days_cannot_be_deleted));
                        break;
                    case -1:
                        ToastUtils.show(MyApplication.getApp(),getString(R.string.data_older_than_three_days_cannot_be_deleted));
                        break;
                    case 1:
                        // Checked rows are gathered first and removed afterwards, because removing
                        // from records inside the for-each would throw
                        // ConcurrentModificationException.
                        List<CommitRecord2> toBeRemoved = new ArrayList<>();

                        for (CommitRecord2 r:
                             records) {
                            if(r.checked){
                                toBeRemoved.add(r);
                            }
                        }

                        records.removeAll(toBeRemoved);
                        // Every checked row has just been removed, so no checked rows remain.
                        checkedCount = 0;
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.delete_suc));
                        recordAdapter.notifyDataSetChanged();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CommitRecordActivity2", "onActivityResult: "+requestCode+"---"+resultCode+"---"+data);
        Log.d("CommitRecordActivity2", "onActivityResult: longClickIndex:"+longClickIndex);
        // Reloads from page 1 only for request 1001 when the result is 0x05 or RESULT_OK and an
        // intent came back.
        if(1001 == requestCode){
            if(0x05 == resultCode || RESULT_OK == resultCode){
                if(null != data){
                    loadRecords();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commitrecord);
        // Binding must come before initView and loadRecords, which both use the bound views.
        ButterKnife.bind(this);
        initView();
        loadRecords();
    }
}
