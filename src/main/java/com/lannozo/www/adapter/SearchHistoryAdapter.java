/*
 * Lists the user's earlier search words and, on a tap, opens ProductListActivity to search that
 * word again. The type given at construction is sent with every tap, so an adapter always searches
 * in the mode it was built for.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.activity.ProductListActivity;

import java.util.List;

/**
 * The earlier search words; a tap searches that word again (same extras as the search box).
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Sent unchanged as the "type" extra of each search.
     */
    private String type;
    private LayoutInflater layoutInflater;

    public SearchHistoryAdapter(Context context, List<String> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the given row when there is one; the text and click handler are rewritten on
            // every bind.
            convertView = layoutInflater.inflate(R.layout.search_history_item, null);
        }
        // The word is captured on each bind, so a reused row searches for the word it now shows.
        final String keys = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history)).setText(keys);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word goes in the "keys" extra, together with a fixed results title.
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("keys", keys);
                intent.putExtra("title", "搜索结果");
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
