/*
 * Drives the car comparison flow in Robolectric against the test API server. Each test opens
 * CompareCarsActivity, fills its two slots through ChooseCarVariantActivity, and checks the result
 * screen or the refusal toasts. pick() walks brand, model and variant by typing into the picker's
 * one search box and tapping the single row left. Because both activities are built separately,
 * pick() then hands the picker's result back with receiveResult. Comparison history lives in a
 * database that is cleared before each test, so the tests do not depend on their order.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.ixtadex.carworld.database.CarComparisonHistoryTableAdapter;

/** Compare two cars, and the recent comparisons. */
public class CompareCarsTest extends AppTest {

    /** The database helper is a singleton that outlives a test: start each with no history. */
    @Before
    public void clearHistory() {
        // Without this, comparisons saved by an earlier test would appear in the recent list and
        // break its exact counts.
        new CarComparisonHistoryTableAdapter(RuntimeEnvironment.getApplication()).deleteAllHistory(true);
    }

    @Test
    public void comparesTwoPickedVariantsSideBySide() {
        // setup() runs create, start and resume, so the slots can be tapped at once.
        CompareCarsActivity compare = Robolectric.buildActivity(CompareCarsActivity.class).setup().get();
        pick(compare, R.id.layoutCar1, "Maruti", "Swift", "VXi");
        pick(compare, R.id.layoutCar2, "Hyundai", "i20", "Sportz");
        // The slot shows the brand's full name, "Maruti Suzuki", rather than the search text
        // "Maruti", so the label comes from the picked car's data.
        assertEquals("Maruti Suzuki Swift", text(compare, R.id.tvCarName1));
        assertEquals("Hyundai i20", text(compare, R.id.tvCarName2));

        compare.findViewById(R.id.btnCompare).performClick();
        // follow waits for the start, checks its class and builds the result screen from the
        // intent that the compare screen sent.
        CompareCarResultActivity result = follow(compare, CompareCarResultActivity.class);
        List<String> overview = overview(result);
        // The message prints the whole Overview list so a mismatch shows what the tab held. row()
        // joins the two texts after the label: car 1's variant, then car 2's.
        assertEquals(overview.toString(), "VXi|Sportz", row(overview, "Variant"));
        assertEquals("Rs. 7.29 Lakh|Rs. 8.38 Lakh", row(overview, "Price"));
    }

    @Test
    public void recentComparisonsListNewestFirstAndReopen() {
        // Two comparisons are made in this order; the later one must be listed first.
        compareFromScratch(new String[]{"Maruti", "Swift", "VXi"}, new String[]{"Hyundai", "Verna", "EX"});
        compareFromScratch(new String[]{"Tata", "Nexon", "Smart"}, new String[]{"Honda", "City", "SV"});

        CompareCarsActivity compare = Robolectric.buildActivity(CompareCarsActivity.class).setup().get();
        RecyclerView recent = compare.findViewById(R.id.recyclerView);
        layout(recent);
        // Only two entries exist, so both rows are laid out and child order matches adapter order:
        // 0 is newest, 1 is oldest.
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals("Tata Nexon", text(recent.getChildAt(0), R.id.carNamePrimary));
        assertEquals("Maruti Suzuki Swift", text(recent.getChildAt(1), R.id.carNamePrimary));

        // Tapping the older entry must reopen that pair. Car 2 being "Hyundai Verna" with variants
        // VXi and EX proves the stored comparison, not the newer one, was restored.
        recent.getChildAt(1).performClick();
        CompareCarResultActivity result = follow(compare, CompareCarResultActivity.class);
        assertEquals("Hyundai Verna", text(result, R.id.tvCarName2));
        assertEquals("VXi|EX", row(overview(result), "Variant"));
    }

    @Test
    public void refusesNothingPickedAndTheSameVariantTwice() {
        CompareCarsActivity compare = Robolectric.buildActivity(CompareCarsActivity.class).setup().get();
        // With both slots empty the button only shows the missing-variant toast; nothing is
        // started.
        compare.findViewById(R.id.btnCompare).performClick();
        assertEquals(compare.getString(R.string.txt_error_variant_missing), ShadowToast.getTextOfLatestToast());

        pick(compare, R.id.layoutCar1, "Honda", "Amaze", "VX CVT");
        // Picking the identical variant for the second slot is refused with its own toast.
        pick(compare, R.id.layoutCar2, "Honda", "Amaze", "VX CVT");
        assertEquals(compare.getString(R.string.txt_error_same_variant), ShadowToast.getTextOfLatestToast());
        // The second slot's card stays GONE, which is how the test sees that the refused pick was
        // not stored.
        assertEquals(View.GONE, compare.findViewById(R.id.layoutSelectedCar2).getVisibility());
        // The refused pick left the second slot empty, as its card shows.
        compare.findViewById(R.id.btnCompare).performClick();
        assertEquals(compare.getString(R.string.txt_error_variant_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchThatMatchesNothingThenClearedListsTheLevelAgain() {
        CompareCarsActivity compare = Robolectric.buildActivity(CompareCarsActivity.class).setup().get();
        compare.findViewById(R.id.layoutCar1).performClick();
        ChooseCarVariantActivity choose = follow(compare, ChooseCarVariantActivity.class);
        EditText search = choose.findViewById(R.id.etSearchKeyword);
        RecyclerView brands = shown(choose, R.id.recyclerViewBrandList);

        // "zzz" matches no brand. Clearing the box must bring back all 5 brands, so filtering
        // starts from the full list each time, not from the last narrowed result.
        search.setText("zzz");
        assertEquals(0, brands.getAdapter().getItemCount());
        search.setText("");
        assertEquals(5, brands.getAdapter().getItemCount());

        // "hyun" leaves one brand; tapping it moves to the model level. The same box then filters
        // models, and this brand has 3.
        search.setText("hyun");
        tapFirst(brands);
        RecyclerView models = shown(choose, R.id.recyclerViewModelList);
        search.setText("zzz");
        assertEquals(0, models.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, models.getAdapter().getItemCount());
    }

    @Test
    public void tabsShowTheComparisonAfterARetryWhileScrolledAndAfterARotation() {
        CompareCarsActivity compare = Robolectric.buildActivity(CompareCarsActivity.class).setup().get();
        pick(compare, R.id.layoutCar1, "Maruti", "Swift", "VXi");
        pick(compare, R.id.layoutCar2, "Hyundai", "i20", "Sportz");
        compare.findViewById(R.id.btnCompare).performClick();
        // The network is reported down while the result screen is created, so it opens on its
        // no-connection view. It is set back up before Retry is tapped.
        ConnectivityManager cm = (ConnectivityManager) compare.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        ActivityController<CompareCarResultActivity> c = Robolectric.buildActivity(CompareCarResultActivity.class, shadowOf(compare).getNextStartedActivity()).setup();
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // click lays the view out and taps the clickable ancestor of the Retry text.
        click(c.get().findViewById(R.id.noInternetConnection), c.get().getString(R.string.btn_retry));
        // For each tab's list, the texts shown before scrolling must equal those after scrolling
        // to the end and back twice at a height of 300, so rows rebound on reuse still show their
        // own data.
        for (RecyclerView list : NewCarsTest.tabLists(c.get())) {
            List<String> shown = texts(list);
            scroll(list, 300);
            assertEquals(shown, texts(list));
        }
        // recreate() destroys and rebuilds the activity as a rotation does. The rebuilt screen
        // must again pass NewCarsTest.tabLists without a second Retry.
        c.recreate();
        NewCarsTest.tabLists(c.get());
    }

    /**
     * Waits for the Overview tab to fill, so each comparison has finished before the next one
     * starts.
     */
    private void compareFromScratch(String[] car1, String[] car2) {
        CompareCarsActivity compare = Robolectric.buildActivity(CompareCarsActivity.class).setup().get();
        pick(compare, R.id.layoutCar1, car1[0], car1[1], car1[2]);
        pick(compare, R.id.layoutCar2, car2[0], car2[1], car2[2]);
        compare.findViewById(R.id.btnCompare).performClick();
        overview(follow(compare, CompareCarResultActivity.class));
    }

    /** Taps a slot, then in the picker narrows each level with the search box and taps the one row left. */
    private void pick(CompareCarsActivity compare, int slot, String... levels) {
        compare.findViewById(slot).performClick();
        ChooseCarVariantActivity choose = follow(compare, ChooseCarVariantActivity.class);
        EditText search = choose.findViewById(R.id.etSearchKeyword);
        int[] lists = {R.id.recyclerViewBrandList, R.id.recyclerViewModelList, R.id.recyclerViewVariantList};
        for (int i = 0; i < 3; i++) {
            RecyclerView list = shown(choose, lists[i]);
            search.setText(levels[i]);
            tapFirst(list);
        }
        // Hands the picker's result code and intent to the compare screen as its activity result,
        // which fills the slot.
        shadowOf(compare).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    private static RecyclerView shown(ChooseCarVariantActivity choose, int id) {
        RecyclerView list = choose.findViewById(id);
        // The picker shows one level at a time, so this waits until the asked-for list is visible
        // and holds rows loaded from the server.
        await("list " + choose.getResources().getResourceEntryName(id),
                () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the row that the search left. */
    private static void tapFirst(RecyclerView list) {
        // The search must leave exactly one row; with more, the pick would depend on row order.
        assertEquals(1, list.getAdapter().getItemCount());
        // Rows exist as views only after layout, so without it findViewHolderForAdapterPosition(0)
        // returns null.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** What the Overview tab shows once the comparison is in: group keys, then each row's name and two values. */
    private static List<String> overview(CompareCarResultActivity result) {
        ViewPager pager = result.findViewById(R.id.view_pager);
        // Page 0 of the pager is the Overview tab.
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerViewList);
        await("comparison", () -> list.getAdapter().getItemCount() > 0);
        return texts(list);
    }

    private static String row(List<String> shown, String name) {
        int i = shown.indexOf(name);
        // For ["Variant", "VXi", "Sportz"], looking up "Variant" gives "VXi|Sportz"; a label that
        // is absent gives null.
        return i < 0 ? null : shown.get(i + 1) + "|" + shown.get(i + 2);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
