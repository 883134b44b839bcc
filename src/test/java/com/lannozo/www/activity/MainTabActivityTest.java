/*
 * Starts MainTabActivity under Robolectric against TestShop and checks which tab fragment is
 * visible after tab taps, new Intents, recreation and a permission answer. waitForHome polls until
 * the home product grid has items and then runs 100 ms of main-looper time. visibleTexts gathers
 * shown text depth first, and shownTab idles the looper before asking the fragment manager which
 * fragment is visible. The first test also prints the home tab's texts to standard output.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.fragment.HomesNewFragment;
import com.lannozo.www.fragment.NewMineFragmen;
import com.lannozo.www.fragment.PurchaseFragment;
import com.lannozo.www.fragment.TypeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. The README's start command runs this class: it prints what the first screen
 * shows, filled from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * No user is signed in here; only handsPermissionAnswersOnToItsTabs signs in itself.
     */
    @Before
    public void setUp() {
        TestShop.start();
    }

    /** Waits until the home tab is filled from the server (its last section, the bottom grid). */
    public static void waitForHome(MainTabActivity activity) {
        TestShop.waitFor(() -> {
            // The grid or its adapter may not exist yet while the tab is being built, so a null
            // for either counts as not ready.
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rcy_product_list);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        // The extra 100 ms lets work posted after the grid fill run before the caller reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts a user sees in the view tree, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so a hidden subtree contributes nothing and is not
        // walked.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are skipped and the rest are trimmed, so a label with surrounding spaces
        // still matches the expected string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the list follows the tree depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static Class<?> shownTab(MainTabActivity activity) {
        // Idling first commits fragment transactions posted by a tap before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails if a second visible fragment turns up. Returns null if none is visible.
                assertEquals("one tab at a time", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void startsOnTheHomeTabFilledFromTheServerAndSwitchesToEachTab() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitForHome(activity);
        List<String> texts = visibleTexts(activity.findViewById(R.id.fl_tab_content));
        System.out.println("The first screen (home tab) shows:\n  " + String.join("\n  ", texts));
        assertTrue(texts.toString(), texts.contains("Fresh today") && texts.contains("Green tea") && texts.contains("Everyday"));

        // The two arrays are paired by index. The taps end on home, so the last check also covers
        // switching back.
        int[] tabs = {R.id.tv_tab_purchase, R.id.tv_tab_type, R.id.tv_tab_mine, R.id.tv_tab_home};
        Class<?>[] shown = {PurchaseFragment.class, TypeFragment.class, NewMineFragmen.class, HomesNewFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(shown[i], shownTab(activity));
        }
    }

    @Test
    public void startedAgainComesToTheFrontOnTheTabItNames() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        // newIntent with type 2 brings the type tab forward on the same activity instance; an
        // Intent without type returns to home.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("type", 2));
        assertEquals(TypeFragment.class, shownTab(activity));
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        assertEquals(HomesNewFragment.class, shownTab(activity));
        // turned once loaded (made again from its saved state) it shows one tab, not the old and a new one
        waitForHome(activity);
        // controller.get() is read again after recreate because it then returns the new instance.
        controller.recreate();
        waitForHome(controller.get());
        assertEquals(HomesNewFragment.class, shownTab(controller.get()));
    }

    @Test
    public void handsPermissionAnswersOnToItsTabs() {
        TestShop.signIn();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the mine tab's scanner asks for the camera; the user allows it
        activity.findViewById(R.id.csl_saoyisao2).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take taps again
        // The last request must ask for CAMERA first. Answering it as granted with the same
        // request code starts QCodeActivity, which shows the answer reached the mine tab.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
