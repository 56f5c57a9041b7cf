/*
 * Shows a paged leaderboard of users, with the signed-in user's avatar, score, name and rank in a
 * header above it. When someone is logged in, onCreate sends a rank request and a page-1 request,
 * then initView builds the list. rankHandler fills the rank texts. pageHandler appends users to
 * the shared users list and requests any avatar the cache lacks, and avatarHandler decodes those
 * avatars onto matching rows. Stopping the scroll at the end of the list requests the next page,
 * using the counter that pageHandler advances.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.adapter.UserListAdapter;
import app.map.util.ToastUtils;
import app.map.util.MapLayerManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜的Activity
 */
public class LeaderboardActivity extends BaseActivity{
    @BindView(R.id.user_list_view)
    public ListView mListView;
    @BindView(R.id.navigation)
    public RelativeLayout topbarLayout;
    @BindView(R.id.view)
    public View divideView;
    //返回按钮
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnToolbarback;

    @BindView(R.id.textview_rank_user)
    public TextView mTextRank;
    @BindView(R.id.textview_rank_total)
    public TextView mTextRankTotal;
    @BindView(R.id.textview_user_score)
    public TextView mTextUserScore;
    @BindView(R.id.imageview_user_icon)
    public ImageView mImageUserIcon;
    @BindView(R.id.textview_user_name)
    public TextView mTextUserName;

    //当前用户
    private User currentUser;
    //用户列表适配器
    private UserListAdapter adapter;
    //用户列表数据
    private List<User> users = new ArrayList<>();
    //滑动条是否处于底部
    private Boolean atBottom = false;
    //下次请求的页面
    private int page = 1;
    /**
     * Bitmap store keyed by avatar uuid: pageHandler reads it before asking the server, and
     * avatarHandler fills it after decoding.
     */
    private MapLayerManager avatarCache;

    private void initView() {
        //修改导航栏为透明
        topbarLayout.setBackgroundResource(R.color.transparent);
        //隐藏分隔线
        divideView.setVisibility(View.GONE);
        //设置标题
        setTitle(getString(R.string.leaderboard));

        // Without a logged-in user the header stays empty.
        if (currentUser != null) {
            mImageUserIcon.setImageBitmap(currentUser.getmAvatarImgData());
            mTextUserScore.setText(String.valueOf(currentUser.getmScores()));
            mTextUserName.setText(currentUser.getmUserName());
        }

        //设置适配器
        adapter = new UserListAdapter(getLayoutInflater(), users);
        // The adapter wraps the same users list that pageHandler appends to, so
        // notifyDataSetChanged is enough to show new rows.
        mListView.setAdapter(adapter);

        // onScroll keeps atBottom current, and onScrollStateChanged sends a request only once
        // scrolling has stopped at the end. For example, 20 rows with 8 visible from row 12 give
        // 12 + 8 == 20, so atBottom is true; an empty list gives 0 + 0 == 0 and also counts as the
        // bottom.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * scrollState有三种状态，分别是SCROLL_STATE_IDLE,
             * SCROLL_STATE_TOUCH_SCROLL(手指拖动滑动条),
             * SCROLL_STATE_FLING(惯性滚动)
             * @param view
             * @param scrollState
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                /**
                 * 当滚动条处于底部且滚动结束之后获取新的数据
                 */
                if (SCROLL_STATE_IDLE == scrollState && atBottom){
                    //获取当前用户
                    User user = ((MyApplication) getApplication()).getCurrentUser();
                    // The user is read again here rather than taken from currentUser, so nothing
                    // is sent while nobody is logged in; page is whatever pageHandler last
                    // advanced it to, e.g. 2 after the first page.
                    if (user != null){
                        //用户id
                        String userid = user.getmUserid();
                        //获取更多的用户数据
                        ApiClient.requestLeaderboardPage(MyApplication.getApp(), userid,page, pageHandler);
                    }
                }

            }

            /**
             * 当滚动时获取相应的滚动条位置信息
             * @param view
             * @param firstVisibleItem
             * @param visibleItemCount
             * @param totalItemCount
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滑动条在底部
                atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
    }

    /**
     * 更多用户数据请求的回调函数
     */
    private JsonHttpResponseHandler pageHandler = new JsonHttpResponseHandler(){
        // A failed page request only shows a toast and leaves page unchanged, so the next stop at
        // the bottom asks for the same page again.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.show(MyApplication.getApp()
                    ,getString(R.string.common_net_err));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                //服务器返回的信息
                String msg = response.getString("msg");

                // Status 0 and -1 end the callback and leave page as it is. Any other value counts
                // as success, and page is advanced before the data is parsed, so a later parse
                // error still moves on to the next page.
                if (0 ==status || -1==status){
                    return;
                }
                //获取成功
                page += 1;
                //取出返回的页面数据
                JSONObject json_data = response.getJSONObject("data");
                //取出返回的用户数据
                JSONArray users = json_data.getJSONArray("users");
                //用户数量
                int users_num = users.length();
                //处理每个用户
                for (int i = 0;i < users_num;i++){
                    //取出每个用户数据
                    JSONObject object = users.getJSONObject(i);
                    //反序列化
                    User user = new User();
                    // Rows that fromJSON rejects are skipped, so a page can add fewer users than
                    // its array holds.
                    if (user.fromJSON(object)){
                        //加入数据
                        String avatar = user.getmAvatarUuid();
                        //获取相应的头像数据
                        Bitmap bitmap = avatarCache.getBitmap(avatar);
                        // A cache hit fills the avatar at once; a miss leaves the row without one
                        // until avatarHandler matches it by uuid.
                        if(bitmap != null){
                            user.setmAvatarImgData(bitmap);
                        }else {
                            //从服务器获取
                            User loginUser = ((MyApplication)getApplication()).getCurrentUser();
                            // The avatar request carries the logged-in user's id, not the listed
                            // user's id; without a login no request is sent.
                            if (loginUser != null){
                                //获取当前用户的id
                                String userid = loginUser.getmUserid();
                                //请求某个头像
                                ApiClient.requestAvatar(MyApplication.getApp(),userid,avatar,avatarHandler);
                            }
                        }

                        // The user is added whether or not its avatar was found, so avatarHandler
                        // can match this row later by its uuid.
                        LeaderboardActivity.this.users.add(user);
                        adapter.notifyDataSetChanged();
                    }
                }
            }catch (Exception e){
                // An exception part way through keeps the users added so far and drops the rest of
                // the page.
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取用户头像的回调接口
     */
    private JsonHttpResponseHandler avatarHandler = new JsonHttpResponseHandler(){

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.show(MyApplication.getApp()
                    ,getString(R.string.common_net_err));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (status == 0 || -1 == status){
                    return;
                }
                //取出返回的头像数据
                JSONObject json_data = response.getJSONObject("data");
                //头像数据对应的id
                String avatarid = json_data.getString("avatar_uuid");
                //便利所有的用户，将用户当前其对应的头像信息
                int usersize = users.size();
                // The loop walks the list as it is now. Rows from pages that arrive later are not
                // touched here; they find the bitmap in avatarCache instead.
                for (int i = 0;i <usersize;i++){
                    User user = users.get(i);
                    //查找某个用户的头像
                    if (avatarid.equals(user.getmAvatarUuid())){
                        // img_data is read only once a row matches, so a response whose uuid
                        // matches no row is ignored and nothing is cached.
                        String img_data = json_data.getString("img_data");
                        if (img_data == null){
                            return;
                        }
                        // The base64 text becomes bytes and then a bitmap; when decoding yields
                        // null, the return ends the whole callback without updating any row.
                        byte[] data = Base64.decode(img_data, Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(data,0,data.length);
                        if (bmp == null){
                            return;
                        }
                        user.setmAvatarImgData(bmp);
                        adapter.notifyDataSetChanged();
                        //保存头像
                        avatarCache.putBitmap(avatarid,bmp);
                        // Every row with this uuid (a shared default avatar, say) gets the bitmap.
                        // Caching it lets later pages reuse it without a request.
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Answers the requestUserRank call made in onCreate; it uses the same 0 and -1 refusal codes
     * as the other handlers.
     */
    private JsonHttpResponseHandler rankHandler = new JsonHttpResponseHandler(){

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.show(MyApplication.getApp()
                    ,getString(R.string.common_net_err));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (status == 0 || -1 == status){
                    return;
                }
                //取出排名
                JSONObject json_data = response.getJSONObject("data");
                // With rank 5 and total 120, the first view reads "5/" (the char is appended to
                // the string) and the next reads "120", so together they show 5/120.
                int rank= json_data.getInt("rank");
                int total = json_data.getInt("total");

                mTextRank.setText(String.valueOf(rank)+'/');
                mTextRankTotal.setText(String.valueOf(total));
            }catch (JSONException e){
                // A response missing data, rank or total ends here, and the header keeps its
                // previous text.
                e.printStackTrace();
            }
        }
    };

    @OnClick({R.id.btn_toolbar_back})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        ButterKnife.bind(this);

        // The cache is created before any request is sent, because pageHandler reads it for each
        // user.
        avatarCache  = new MapLayerManager(MyApplication.getApp());
        //获取当前用户
        currentUser = ((MyApplication) getApplication()).getCurrentUser();

        //存在该用户
        if (currentUser != null){
            // Page 1 is requested as a literal while the page field also starts at 1, so the first
            // successful page response moves the counter to 2.
            String userid = currentUser.getmUserid();
            //请求排名数据
            ApiClient.requestUserRank(MyApplication.getApp(),
                    userid, rankHandler);
            //请求第一页的用户数据
            ApiClient.requestLeaderboardPage(MyApplication.getApp(),userid,1,pageHandler);
        }

        // initView runs after the requests are sent; the handlers write into the adapter and
        // header views it sets up.
        initView();
    }
}
