package com.lannozo.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.fragment.HomesNewFragment;
import com.lannozo.www.fragment.NewMineFragmen;
import com.lannozo.www.fragment.PurchaseFragment;
import com.lannozo.www.fragment.TypeFragment;

/**
 * The launcher: the tab bar with home (0), procurement zone (1), categories (2) and mine (3).
 * Started again (singleTask) it comes to the front on the tab that the extra "type" names.
 * Activity results and permission answers reach the tab that asked for them (FragmentActivity
 * hands them on).
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {

    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[4];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_purchase),
                (TextView) findViewById(R.id.tv_tab_type), (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        setTab(getIntent().getIntExtra("type", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setTab(intent.getIntExtra("type", 0));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                setTab(i);
            }
        }
    }

    /** Shows tab index (0 home, 1 procurement zone, 2 categories, 3 mine). */
    public void setTab(int index) {
        if (index < 0 || index >= tabs.length || index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // made again from a saved state, the tabs shown before are back under their tags
            if (fragments[i] == null) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.fl_tab_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.base : R.color.base_tttt));
        }
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomesNewFragment();
            case 1:
                return PurchaseFragment.newInstance();
            case 2:
                return new TypeFragment();
            case 3:
                return NewMineFragmen.newInstance();
            default:
                return null;
        }
    }
}
