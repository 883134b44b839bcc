/*
 * Robolectric tests of the profile edit screen, which checks what its save writes to the signed-in
 * user's row in the server's users table. Name, sex and avatar are each chosen on another screen
 * or dialog. The answer helper passes a started activity's result code and intent back to the
 * requesting screen, standing in for the system. It must run after that activity has set its
 * result. One test lets the profile load fail and checks that saving the sex alone leaves the
 * stored name unchanged.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.utils.SelectPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    /** The result that the screen started for its request answers. */
    private static void answer(Activity screen, ShadowActivity.IntentForResult request, Activity started) {
        // Reads the result code and intent the started screen set, so it comes after that screen's
        // save or pick has run.
        shadowOf(screen).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void savingASexWhenTheProfileDidNotLoadKeepsTheName() {
        // signIn creates a new user; its row is then found by uid, and get throws
        // NoSuchElementException if it is missing.
        String uid = TestShop.signIn();
        JsonObject user = TestShop.server.table("users").stream()
                .filter(u -> u.get("uid").getAsString().equals(uid)).findFirst().get();
        String name = user.get("name").getAsString();
        // An address where the stub server does not listen makes the profile load fail while the
        // screen opens.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
        // Waits until the failed load is over before the real URL comes back, so the load cannot
        // reach the server.
        TestShop.waitFor(() -> BaseApplication.getHttpClient().dispatcher().runningCallsCount() == 0);
        BaseApplication.serverUrl = TestShop.server.getUrl();
        edit.findViewById(R.id.rl_user_sex).performClick();
        // The first sex option is saved as "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex1).performClick();
        edit.findViewById(R.id.tv_head_right).performClick();
        TestShop.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving after a failed load must not overwrite the stored name.
        assertEquals(name, user.get("name").getAsString());
        assertEquals("1", user.get("sex").getAsString());
    }

    @Test
    public void editsNameSexAndAvatarAndSavesThemOnTheServer() throws Exception {
        String uid = TestShop.signIn();
        JsonObject user = TestShop.server.table("users").stream()
                .filter(u -> u.get("uid").getAsString().equals(uid)).findFirst().get();
        EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
        TextView name = (TextView) edit.findViewById(R.id.tv_user_name);
        // The screen shows the server's name only once the profile load has answered.
        TestShop.waitFor(() -> name.getText().toString().equals(user.get("name").getAsString()));
        // The sex field still shows its prompt because nothing has been chosen yet.
        assertEquals("请选择", ((TextView) edit.findViewById(R.id.tv_user_sex)).getText().toString());

        edit.findViewById(R.id.rl_name).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(edit).getNextStartedActivityForResult();
        ResetNameActivity resetName = Robolectric.buildActivity(ResetNameActivity.class, rename.intent).setup().get();
        ((EditText) resetName.findViewById(R.id.et_name)).setText("Lin");
        resetName.findViewById(R.id.tv_head_right).performClick();
        // ResetNameActivity's save has set its result; passing it back updates the shown name,
        // though the server keeps the old one until save.
        answer(edit, rename, resetName);
        assertEquals("Lin", name.getText().toString());

        edit.findViewById(R.id.rl_user_sex).performClick();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        // The second option shows the female label and is later stored as "2".
        sexDialog.findViewById(R.id.tv_sex2).performClick();
        TestShop.waitFor(() -> "女".equals(((TextView) edit.findViewById(R.id.tv_user_sex)).getText().toString()));

        edit.findViewById(R.id.rl_img).performClick();
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SelectPicActivity.class.getName(), select.intent.getComponent().getClassName());
        // SelectPicActivity is opened with function "keep".
        assertEquals("keep", select.intent.getStringExtra("function"));
        SelectPicActivity pictures = Robolectric.buildActivity(SelectPicActivity.class, select.intent).setup().get();
        pictures.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pictures).getNextStartedActivityForResult();
        File photo = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(pictures).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        answer(edit, select, pictures);

        // The header's right button saves all three changes in one go.
        edit.findViewById(R.id.tv_head_right).performClick();
        TestShop.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Lin", user.get("name").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        // The logo now points at the stub server, showing that the picked photo was uploaded.
        assertTrue(user.get("logo").getAsString().startsWith(TestShop.server.getUrl()));
    }
}
