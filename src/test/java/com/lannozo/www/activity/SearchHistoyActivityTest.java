/*
 * Drives the search-history screen under Robolectric through one long scenario. A term typed in
 * the box and sent by the search icon or by the keyboard's action key starts the product list with
 * that term, and each search is stored in the history newest first. A history row repeats its
 * search, and the clear link, once confirmed, empties the stored history. Started intents are read
 * from the activity's shadow rather than launched, so the results screen is built by hand from the
 * captured intent.
 */
package com.lannozo.www.activity;

import static com.lannozo.www.activity.ProductListActivityTest.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoyActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    @Test
    public void searchOpensTheResultsKeepsTheLastSearchesAndClearsThem() {
        // The "type" extra given here must come back unchanged on the results intent, as the last
        // assertion of the first block checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHistoyActivity.class).putExtra("type", "nopurchase");
        ActivityController<SearchHistoyActivity> controller = Robolectric.buildActivity(SearchHistoyActivity.class, intent).setup();
        SearchHistoyActivity activity = controller.get();
        AutoCompleteTextView box = activity.findViewById(R.id.actv_history);
        box.setText("apple");
        activity.findViewById(R.id.im_search).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("apple", results.getStringExtra("keys"));
        assertEquals("搜索结果", results.getStringExtra("title"));
        assertEquals("nopurchase", results.getStringExtra("type"));

        // Building the list from the captured intent shows that its extras alone are enough to
        // find the two apples.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, results).setup().get();
        GridView grid = list.findViewById(R.id.prgl_product_list);
        // Results arrive over the network, so the test polls until exactly two items are in the
        // grid.
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Green apple", name(grid, 0));
        assertEquals("Red apple", name(grid, 1));

        // Brings the search screen back to the front with window focus before the second search.
        controller.pause().resume().windowFocusChanged(true);
        box.setText("tea");
        // The keyboard's action key (search): unhandled, the field sends it on as an Enter key.
        box.requestFocus();
        // The action id is the field's IME options masked down to their action bits.
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tea", shadowOf(activity).getNextStartedActivity().getStringExtra("keys"));
        // Only one start may come from the action key; a second one, from the forwarded Enter,
        // would make this non-null.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("tea", "apple"), UserInfoUtils.getSearchHistory());

        // The pause and resume reload the history list, which has one row more than the stored
        // searches: two searches give 3 rows, and an empty history still gives 1.
        controller.pause().resume();
        ListView history = activity.findViewById(R.id.lv_history);
        assertEquals(3, history.getAdapter().getCount());
        // Row 0 is built and clicked directly; being the newest entry, it repeats the search for
        // "tea".
        history.getAdapter().getView(0, null, history).performClick();
        assertEquals("tea", shadowOf(activity).getNextStartedActivity().getStringExtra("keys"));

        activity.findViewById(R.id.tv_clearhis).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm button posted before the history is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UserInfoUtils.getSearchHistory().size());
        assertEquals(1, history.getAdapter().getCount());
    }
}
