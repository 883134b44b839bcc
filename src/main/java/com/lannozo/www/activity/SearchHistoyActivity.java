/*
 * Search screen that lists stored search history and opens ProductListActivity for a typed
 * keyword. The "type" extra received in onCreate is passed to the history adapter and to every
 * search intent. History is reloaded from UserInfoUtils in every onResume. sethistory moves a
 * searched keyword to the front, keeps at most ten entries and writes the list back. A search
 * starts from the keyboard action or the search icon, and the list footer clears history after a
 * confirm dialog.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.SearchHistoryAdapter;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.List;

public class SearchHistoyActivity extends Activity{
    ListView lv_history;
    View footview;
    AutoCompleteTextView actv_history;
    ImageView im_search,im_clear;
    TextView tv_cancel;
    /**
     * Most recent keyword first; replaced on each resume and rewritten by sethistory.
     */
    private List<String> historystrings;
    SearchHistoryAdapter searchHistoryAdapter;
    /**
     * type comes from the launching intent and is forwarded unchanged; keys holds the last
     * searched keyword.
     */
    private String keys,type;
    private String TAG="SearchHistoyActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_history_activity);
        type=getIntent().getStringExtra("type");
        Log.e(TAG, "onCreate: "+type );
        initView();
    }
    @Override
    protected void onResume() {
        // Empties the input when returning from results, since the keyboard search path leaves the
        // text in place.
        actv_history.setText("");
        historystrings=UserInfoUtils.getSearchHistory();
        // With an empty history, no adapter is created or set here.
        if (historystrings.size()>0){
            searchHistoryAdapter=new SearchHistoryAdapter(this,historystrings,type);
            lv_history.setAdapter(searchHistoryAdapter);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        lv_history=(ListView)findViewById(R.id.lv_history);
        // Inflated without a parent so the list can host it as its footer row.
        footview= getLayoutInflater().inflate(R.layout.search_history_foot,null);
        TextView clear = (TextView) footview.findViewById(R.id.tv_clearhis);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SearchHistoyActivity.this)
                        .setTitle("提示框").setMessage("确认清除历史搜索记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clears storage first, then the in-memory list the adapter
                                // displays, so the refresh shows an empty list.
                                UserInfoUtils.clearSearchHistory();
                                historystrings.clear();
                                searchHistoryAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        // Added in initView, before onResume sets an adapter, which older Android versions require
        // for footer views.
        lv_history.addFooterView(footview);
        actv_history=(AutoCompleteTextView)findViewById(R.id.actv_history);
        actv_history.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        actv_history.setInputType(InputType.TYPE_CLASS_TEXT);
        actv_history.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Reacts to the send action or any Enter key event; returning false lets default
                // editor handling continue.
                if(actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))// 修改回车键功能
                {
                    // Blank input only shows a toast; a non-empty keyword is recorded in history
                    // before the results screen opens.
                    if(StringUtils.isNotEmpty(actv_history.getText().toString())) {
                        keys=actv_history.getText().toString();
                        sethistory(keys);
                        Intent intent1 = new Intent(SearchHistoyActivity.this,
                                ProductListActivity.class);
                        intent1.putExtra("keys",keys);
                        intent1.putExtra("title","搜索结果");
                        intent1.putExtra("type", type);
                        startActivity(intent1);
                    }else {
                        ToastUtils.showShortToast(SearchHistoyActivity.this, "请输入商品名称");
                    }
                }
                return false;
            }
        });
        im_search=(ImageView)findViewById(R.id.im_search);
        im_search.setOnClickListener(clickListener);
        im_clear=(ImageView)findViewById(R.id.im_clear);
        im_clear.setOnClickListener(clickListener);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // One listener serves the search icon, the clear icon and the cancel text, told apart
            // by view id.
            switch (v.getId()) {
                case R.id.im_search:
                    if (StringUtils.isEmpty(actv_history.getText().toString())){
                        ToastUtils.showShortToast(SearchHistoyActivity.this,"请输入商品名称");
                    }else {
                        keys=actv_history.getText().toString();
                        sethistory(keys);
                        // The icon path clears the field itself before leaving.
                        actv_history.setText("");
                        Intent intent = new Intent(SearchHistoyActivity.this,
                                ProductListActivity.class);
                        intent.putExtra("keys",keys);
                        intent.putExtra("title","搜索结果");
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_cancel:
                    onBackPressed();
                    break;
                case R.id.im_clear:
                    actv_history.setText("");
                    break;
            }
        }
    };
    /**
     * Example: history [a, b, c] and keyword b gives [a, c] after removal, then [b, a, c] after
     * inserting at the front.
     */
    void sethistory(String keys){
        for(int i=0;i<historystrings.size();i++){
            if(keys.equals(historystrings.get(i))){
                historystrings.remove(i);
            }
        }
        historystrings.add(0,keys);
        // Example: ten stored entries plus a new keyword make eleven; keeping indexes 0 to 9 drops
        // the oldest.
        if(historystrings.size()>10){
            historystrings=historystrings.subList(0, 10);
        }
        // Persists the reordered list so the next onResume shows it.
        UserInfoUtils.setSearchHistory(historystrings);
    }
}
