/*
 * Opens the policy screen with type 0 and type 1 and checks the title and the asset page that each
 * loads into its WebView. It then opens both asset files, so the test also fails if either file is
 * not packaged.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannozo.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    private PolicyActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    @Test
    public void showsEachPolicyFromTheAssets() throws Exception {
        PolicyActivity agreement = open(0);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_head_title)).getText().toString());
        // The shadow WebView records the last URL it was asked to load, so no page has to render.
        assertEquals("file:///android_asset/yhxy.htm", shadowOf((WebView) agreement.findViewById(R.id.wv_content)).getLastLoadedUrl());
        PolicyActivity privacy = open(1);
        assertEquals("file:///android_asset/yszc.htm", shadowOf((WebView) privacy.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // AssetManager.open throws IOException for a missing file; each stream is closed straight
        // away.
        privacy.getAssets().open("yszc.htm").close();
        privacy.getAssets().open("yhxy.htm").close();
    }
}
