/*
 * Shows the comments for one product, fetched page by page from the server and filtered by a type
 * code, with pull-to-refresh, load-more and a full-screen pager for a comment's images. onCreate
 * reads the product id and the starting filter from the intent, highlights the matching tab
 * through the handler and calls loadData. loadData fills the shared request object and, when the
 * response arrives, uses isLoadMore either to append to comments or to replace it and rebuild
 * everything in initCommentList. currentPage, isLoadMore and mark are shared between the pull
 * callbacks, the tab clicks, onRestart and the response handler, so each caller sets them before
 * calling loadData. An image tap in the list leads to showPopView, which fills commentImgs through
 * setPhotoView and hands it to CommentImgAdapter.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.CommentListAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.CommentListApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CommentModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves the back controls and all ten filter views, dispatching on the clicked
 * view's id.
 */
public class CommentActivity extends Activity implements View.OnClickListener {


    /**
     * Each filter has a label and a count view; both views of a pair get the same click handling
     * and the same highlight colour.
     */
    @ViewInject(R.id.tv_all)
    TextView tv_all;

    @ViewInject(R.id.tv_all_num)
    TextView tv_all_num;

    @ViewInject(R.id.tv_good)
    TextView tv_good;

    @ViewInject(R.id.tv_good_num)
    TextView tv_good_num;

    @ViewInject(R.id.tv_normal_num)
    TextView tv_normal_num;

    @ViewInject(R.id.tv_pic)
    TextView tv_pic;

    @ViewInject(R.id.tv_pic_num)
    TextView tv_pic_num;

    @ViewInject(R.id.tv_low)
    TextView tv_low;

    @ViewInject(R.id.tv_low_num)
    TextView tv_low_num;

    @ViewInject(R.id.tv_normal)
    TextView tv_normal;

    @ViewInject(R.id.tv_product)
    TextView tv_product;

    @ViewInject(R.id.tv_product_level)
    TextView tv_product_level;

    @ViewInject(R.id.tv_comment)
    TextView tv_comment;


    /**
     * Filled by ViewUtils.inject in onCreate; lv_comment_list is later pointed at this same view,
     * so the two fields name one list.
     */
    @ViewInject(R.id.lv_comment_list)
    private PullableListView mPullRefreshListView;



    @ViewInject(R.id.main)
    LinearLayout main;


    @ViewInject(R.id.btn_head_left)
    Button btn_head_left;



    /**
     * Placeholder shown instead of the list when a first-page load returns no comments.
     */
    @ViewInject(R.id.rl_bg)
    RelativeLayout rl_bg;


    @ViewInject(R.id.v_product)
    View v_product;


    @ViewInject(R.id.v_comment)
    View v_comment;


    /**
     * Product id from the launching intent's "pid" extra, sent with every page request.
     */
    private String pid;

    private ListView lv_comment_list;

    private ApiClient apiClient;
    private CommentListApi commentListApi;
    private CommentModel commentModel;


    /**
     * Backing list for the adapter: a first-page load replaces it with the parsed list, and
     * load-more appends to it in place.
     */
    private ArrayList<CommentModel.Comment> comments;

    private CommentListAdapter commentListAdapter;

    /**
     * 1-based page number sent as pageNo; reset to 1 by a pull-down, a filter tap or onRestart.
     */
    private int currentPage = 1;
    /**
     * Read when a response arrives, not when the request is sent, so it decides whether that
     * response is appended or replaces the list.
     */
    private boolean isLoadMore = false;
    /**
     * Row selected after the adapter is rebuilt; the first-page path sets it to 0 before
     * initCommentList reads it.
     */
    private int listPosition = 0;
    /**
     * Current filter type code sent as the request type: 0 all, 1 low, 2 normal, 3 good, 4 with
     * pictures, matching the count mapping in initCommentList.
     */
    private int mark = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);
        // Fills the @ViewInject fields, so it must run after setContentView and before any of
        // those fields is used below.
        ViewUtils.inject(this);
        // Null when the extra is absent; loadData then sends the text "null" as pid, because
        // String.valueOf on a null String reference returns that.
        pid = getIntent().getStringExtra("pid");
        tv_product.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_all_num.setOnClickListener(this);
        tv_good.setOnClickListener(this);
        tv_good_num.setOnClickListener(this);
        tv_normal.setOnClickListener(this);
        tv_normal_num.setOnClickListener(this);
        tv_low.setOnClickListener(this);
        tv_low_num.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        tv_pic_num.setOnClickListener(this);
        btn_head_left.setOnClickListener(this);

        // One client and one request object are reused for every load; loadData overwrites the
        // request's type, page and pid before each call.
        apiClient = new ApiClient(this);
        commentListApi = new CommentListApi();
        comments = new ArrayList<CommentModel.Comment>();


        PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.comment_refresh_view);
        refreshView.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always restarts from page 1 with the filter currently held in mark.
                isLoadMore = false;
                currentPage = 1;
                loadData(mark);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = true;
                // The page is advanced before the request. A failed page moves it back; an empty
                // one does not.
                currentPage++;
                loadData(mark);
            }
        });

        lv_comment_list = mPullRefreshListView;
        mark = getIntent().getIntExtra("status", 0);//0表示全部评论，1:差评，2:中评，3:好评，4:有图

        // The highlight index swaps low and good against the type code (see handler).
        handler.sendEmptyMessage(mark == 1 ? 3 : mark == 3 ? 1 : mark);

        LogUtil.Log("mark:=========" + mark);
        // The first load is a first-page load, because isLoadMore starts false and currentPage
        // starts at 1.
        loadData(mark);


    }

    private void loadData(int type) {
        // All parameters are sent as strings; for example, the good filter on page 2 sends type
        // "3" and pageNo "2".
        commentListApi.setType(String.valueOf(type));
        commentListApi.setPageNo(String.valueOf(currentPage));
        commentListApi.setPid(String.valueOf(pid));

        apiClient.api(commentListApi, new ApiListener() {
            @Override
            public void onComplete(String ret) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic BaseModel<CommentModel> type, so Gson fills
                    // result as a CommentModel.
                    BaseModel<CommentModel> commentListModel = gson.fromJson(ret, new TypeToken<BaseModel<CommentModel>>() {
                    }.getType());

                    if (isLoadMore) {
                        listPosition = comments.size();
                        // A missing result, a missing list and an empty list are treated alike: a
                        // toast and a FAIL finish of the load-more indicator.
                        if (commentListModel.result == null || commentListModel.result.getCommentlist() == null || commentListModel.result.getCommentlist().size() <= 0) {
                            ToastUtils.showShortToast(CommentActivity.this, R.string.msg_list_null);
                            ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                        } else {
                            // Appends to the existing list and only notifies the current adapter,
                            // instead of building a new adapter as the first-page path does.
                            comments.addAll(commentListModel.result.getCommentlist());
                            ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            commentListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        listPosition = 0;
                        // On an empty response the cleared list stays; initCommentList still
                        // rebuilds the adapter over it if an earlier load set commentModel, and
                        // otherwise the views keep their old content.
                        comments.clear();
                        if (commentListModel.result == null || commentListModel.result.getCommentlist() == null || commentListModel.result.getCommentlist().size() <= 0) {
                            rl_bg.setVisibility(View.VISIBLE);
                            // mPullRefreshListView and lv_comment_list refer to the same view, so
                            // these two calls hide one list.
                            mPullRefreshListView.setVisibility(View.GONE);
                            lv_comment_list.setVisibility(View.GONE);
                        } else {
                            commentModel = commentListModel.result;
                            // comments now holds the list object from the parsed model, and the
                            // adapter built in initCommentList receives that list.
                            comments = commentModel.getCommentlist();
                            rl_bg.setVisibility(View.GONE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            lv_comment_list.setVisibility(View.VISIBLE);
                        }

                        ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Runs for both empty and non-empty first pages, after the refresh
                        // indicator has been finished.
                        initCommentList();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the view updates is only printed; the
                    // finish calls above are skipped once it is thrown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {
                ToastUtils.showShortToast(CommentActivity.this, R.string.msg_list_null);
                if (isLoadMore) {
                    // Undoes the increment made in onLoadMore, so the next pull asks for the same
                    // page again.
                    currentPage--;
                }
                ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onException(Exception exception) {
                if (isLoadMore) {
                    currentPage--;
                }
                ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                ((PullToRefreshLayout) findViewById(R.id.comment_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
                LogUtil.ErrorLog(exception);
            }
        }, true);
    }

    /**
     * Rebuilds the adapter from comments and commentModel, restores the selection, and refreshes
     * the five counts and the score; does nothing until a successful first page has set
     * commentModel.
     */
    protected void initCommentList() {

        if (commentModel != null) {
            commentListAdapter = new CommentListAdapter(this, comments, commentModel);
            commentListAdapter.setOnItemClickListener(new CommentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, List<String> img) {
                    // Taps on comments without images are ignored, so the popup is only built for
                    // a non-empty list.
                    if (img != null && img.size() > 0) {
                        showPopView(position, img);
                    }
                }
            });
            lv_comment_list.setAdapter(commentListAdapter);
            lv_comment_list.setSelection(listPosition);

            // Each type entry carries a code and a count, and the codes match mark, so "1" fills
            // the low count and "3" the good count; other codes are ignored.
            for (CommentModel.Type type : commentModel.getTypeList()) {
                if (type.getType().equals("0")) {
                    tv_all_num.setText(type.getNum());
                } else if (type.getType().equals("1")) {
                    tv_low_num.setText(type.getNum());
                } else if (type.getType().equals("2")) {
                    tv_normal_num.setText(type.getNum());
                } else if (type.getType().equals("3")) {
                    tv_good_num.setText(type.getNum());
                } else if (type.getType().equals("4")) {
                    tv_pic_num.setText(type.getNum());
                }
            }

            // scoreDegree is shown as a percentage; for example, a value of 98 is displayed as
            // "98%".
            tv_product_level.setText(commentModel.getScoreDegree() + "%");
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity reloads page 1 of the current filter, dropping any pages
        // added by load-more.
        currentPage = 1;
        isLoadMore = false;
        loadData(mark);
    }


    @Override
    protected void onDestroy() {
        // Removes pending highlight messages, so handleMessage does not touch the views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * run on that thread's looper. Each what value from 0 to 4 colours one label pair with
     * R.color.base and the other four pairs black, in the order all, good, normal, low, pictures.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_all.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_good.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));

                    tv_all_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_good_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    break;
                // Index 1 highlights the good pair, which corresponds to type code 3.
                case 1:
                    tv_all.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_normal.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));

                    tv_all_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_normal_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    break;
                case 2:
                    tv_all.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_low.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));

                    tv_all_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_low_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    break;
                // Index 3 highlights the low pair, which corresponds to type code 1.
                case 3:
                    tv_all.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_pic.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));

                    tv_all_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    tv_pic_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    break;
                case 4:
                    tv_all.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));

                    tv_all_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_good_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_normal_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_low_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.black));
                    tv_pic_num.setTextColor(ContextCompat.getColor(CommentActivity.this, R.color.base));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
            case R.id.tv_product:
                onBackPressed();
                break;
            case R.id.btn_head_left:
                onBackPressed();
                break;
            // Each filter tap resets paging and stores the type code in mark before loading, so
            // later pulls and onRestart reuse that filter.
            case R.id.tv_all:
            case R.id.tv_all_num:
                handler.sendEmptyMessage(0);
                isLoadMore = false;
                currentPage = 1;
                mark = 0;
                loadData(0);
                break;
            // The good tab sends highlight index 1 but type code 3.
            case R.id.tv_good:
            case R.id.tv_good_num:
                handler.sendEmptyMessage(1);
                isLoadMore = false;
                currentPage = 1;
                mark = 3;
                loadData(3);
                break;
            case R.id.tv_normal:
            case R.id.tv_normal_num:
                handler.sendEmptyMessage(2);
                isLoadMore = false;
                currentPage = 1;
                mark = 2;
                loadData(2);
                break;
            // The low tab sends highlight index 3 but type code 1.
            case R.id.tv_low:
            case R.id.tv_low_num:
                handler.sendEmptyMessage(3);
                isLoadMore = false;
                currentPage = 1;
                mark = 1;
                loadData(1);
                break;
            case R.id.tv_pic:
            case R.id.tv_pic_num:
                handler.sendEmptyMessage(4);
                isLoadMore = false;
                currentPage = 1;
                mark = 4;
                loadData(4);
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below for session tracking by the analytics SDK.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }




    /**
     * Created on the first image tap and reused afterwards; viewPager and iv_back belong to its
     * content view.
     */
    PopupWindow popupWindow;
    ViewPager viewPager;
    ImageView iv_back;

    private void showPopView(int position, List<String> img) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_view_pager, null);
            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            iv_back = (ImageView) view.findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // A new page list and adapter are made on every tap, so the pager shows only this
        // comment's images; setPhotoView needs commentImgs assigned first.
        commentImgs = new ArrayList<View>();
        setPhotoView(img);
        CommentImgAdapter imgAdapter = new CommentImgAdapter(commentImgs);
        viewPager.setAdapter(imgAdapter);
        // position comes from the list adapter's click and selects the starting page; ViewPager
        // clamps a value past the last page to the last page.
        viewPager.setCurrentItem(position);

        // Shown centred over main at the full-screen size set above.
        popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
    }

    List<View> commentImgs;

    /**
     * Pages are views built in advance rather than on demand, and each view is also its own page
     * key.
     */
    public class CommentImgAdapter extends PagerAdapter {
        private List<View> pageList;

        @Override
        public int getCount() {
            return pageList.size();
        }

        public CommentImgAdapter(List<View> imgList) {
            this.pageList = imgList;
        }

        /**
         * Removes the view but keeps it in pageList, so instantiateItem can add it again when the
         * user swipes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageList.get(position));
        }

        /**
         * Adds the prebuilt view at child index 0 and returns it as the key, which
         * isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageList.get(position), 0);
            return pageList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Inflates one pop_photo page per URL and starts a Glide load into its PhotoView; pages are
     * added in URL order, so a page index equals an image index, and a null or empty list leaves
     * commentImgs empty.
     */
    private void setPhotoView(List<String> urls) {
        LogUtil.Log("showPhotoView");
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                View view = LayoutInflater.from(this).inflate(R.layout.pop_photo, null);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
                Glide.with(this)
                        .load(url)
                        .into(photoView);
                commentImgs.add(view);
            }
        }
    }

}
