/*
 * Walks a car sale through the seller form, the photo chooser and the seller-details screen, then
 * finds the listing in the used cars list and in the user's own listings. Before each test the
 * nested Photos provider is registered under two authorities, and fixed bytes are registered as
 * the content of three photo URIs, so the chooser can pick images without a real gallery. Screens
 * that start each other for results are joined by hand: handBack and pickFromFolder deliver a
 * result code and intent to the screen waiting for it. pick taps a form card, waits until the
 * wanted row is listed in its picker dialog and taps it.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ixtadex.carworld.datamodels.Customer;

/** Sell a car, from SellCarActivity through the photos and the seller's details to the published listing. */
public class SellCarTest extends AppTest {

    /** The device's media store and file picker: no photos in the gallery grid; a picked photo has no file path. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each query returns one DATA column. URIs under the media authority get no rows, so
            // the gallery grid stays empty, while URIs under photos get one row.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.getAuthority().equals("photos")) c.addRow(new Object[]{null});   // a picked document has no file path
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No writes take effect: insert gives back no URI, and delete and update report 0 rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() {
        Customer.clearCustomerInstance();
        // Write storage permission is granted to the application up front, as if the user had
        // allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One provider class answers both the media store authority and the photos authority that
        // picked URIs use.
        Robolectric.setupContentProvider(Photos.class, "media");
        Robolectric.setupContentProvider(Photos.class, "photos");
        // Each of a, b and c gets its own four-byte stream whose last byte differs per photo, so
        // the three picks have distinct contents.
        for (String photo : new String[]{"a", "b", "c"})
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse("content://photos/" + photo),
                    () -> new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) photo.charAt(0)}));
    }

    @Test
    public void aCarSoldWithThreePhotosShowsInItsCityAndInMyListings() {
        login("seller-google-token");
        SellCarActivity sell = start(SellCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellCarActivity.class));
        pick(sell, R.id.cvSelectBrand, "Maruti Suzuki");
        pick(sell, R.id.cvSelectModel, "Swift");
        pick(sell, R.id.cvSelectYear, "2019");
        pick(sell, R.id.cvSelectVariant, "VXi");
        pick(sell, R.id.cvSelectKmDriven, "20000 - 30000");
        pick(sell, R.id.cvSelectFuelType, "Petrol");
        pick(sell, R.id.cvSelectTransmission, "Manual");
        pick(sell, R.id.cvSelectNoOfOwners, "First");
        sell.findViewById(R.id.cvSelectCity).performClick();
        // The city card opens a city picker that UsedCarsTest.pickCity already drives.
        UsedCarsTest.pickCity(sell, "Bengaluru");
        type(sell, R.id.etAdTitle, "Swift VXi, one owner");
        type(sell, R.id.etAdDescription, "Serviced at the dealer, new tyres.");
        type(sell, R.id.etAdPrice, "455000");
        type(sell, R.id.etVehicleNo, "KA01AB1234");
        sell.findViewById(R.id.btnNext).performClick();

        ChooseImageActivity images = follow(sell, ChooseImageActivity.class);
        // The first pick returns two photos at once as ClipData and the second returns one as the
        // intent's data, so both result forms are covered and 3 photos reach the listing.
        ClipData gallery = ClipData.newRawUri("", Uri.parse("content://photos/a"));
        gallery.addItem(new ClipData.Item(Uri.parse("content://photos/b")));
        Intent two = new Intent();
        two.setClipData(gallery);
        pickFromFolder(images, two);
        pickFromFolder(images, new Intent().setData(Uri.parse("content://photos/c")));
        // The list of selected photos must be on screen before moving on.
        assertTrue(images.findViewById(R.id.selectedRecyclerView).isShown());
        images.findViewById(R.id.btnNext).performClick();

        ReviewUserDetailsActivity review = follow(images, ReviewUserDetailsActivity.class);
        type(review, R.id.etName, "Anil Kumar");
        type(review, R.id.etMobileNo, "9123456780");
        review.findViewById(R.id.btnNext).performClick();
        // Publishing must finish the details screen, and its toast confirms the post.
        await("listing posted", review::isFinishing);
        assertEquals("Your listing has been posted.", ShadowToast.getTextOfLatestToast());
        // Results go back down the chain, from details to chooser and from chooser to form, and
        // the form must finish once it gets its result.
        handBack(review, images);
        handBack(images, sell);
        assertTrue(sell.isFinishing());

        UsedCarsActivity used = start(UsedCarsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UsedCarsActivity.class));
        RecyclerView list = used.findViewById(R.id.recyclerView);
        await("used cars in Bengaluru", () -> list.getAdapter().getItemCount() > 0);
        layout(list);
        // The new listing must be the first row of the used cars list.
        assertEquals("Swift VXi, one owner", ((TextView) list.getChildAt(0).findViewById(R.id.listingTitle)).getText().toString());
        list.getChildAt(0).performClick();
        UsedCarListingDetailsActivity details = follow(used, UsedCarListingDetailsActivity.class);
        // The carousel's ViewPager sits somewhere inside the carousel view, so find searches its
        // subtree.
        ViewPager photos = find(details.findViewById(R.id.listingImagesCarousel), ViewPager.class);
        // A visible call button is taken as the sign that the details have loaded, and the pager
        // must then hold the 3 photos picked.
        await("listing details", details.findViewById(R.id.btnCall)::isShown);
        assertEquals(3, photos.getAdapter().getCount());

        MyListingsActivity mine = start(MyListingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyListingsActivity.class));
        RecyclerView myList = mine.findViewById(R.id.recyclerView);
        await("my listings", () -> myList.getAdapter().getItemCount() > 0);
        List<String> shown = texts(myList);
        // The title and the PUBLISHED status must both be among the row texts, and the texts
        // become the failure message.
        assertTrue(shown.toString(), shown.contains("Swift VXi, one owner") && shown.contains("PUBLISHED"));
    }

    @Test
    public void publishingWithAnEmptyNameIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewUserDetailsActivity.class);
        // The details screen starts directly with a one-photo SELECTED_IMAGE_LIST, skipping the
        // form and the chooser.
        intent.putExtra("SELECTED_IMAGE_LIST", new ArrayList<>(Arrays.asList("content://photos/a")));
        ReviewUserDetailsActivity review = start(ReviewUserDetailsActivity.class, intent);
        type(review, R.id.etMobileNo, "9123456780");
        review.findViewById(R.id.btnNext).performClick();
        // An empty name is refused with "Enter your name" and the screen stays open, even with a
        // mobile number filled.
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
    }

    @Test
    public void theFormAsksForWhatIsMissingAndASearchedPickerKeepsItsWholeList() {
        SellCarActivity sell = start(SellCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellCarActivity.class));
        // Next with nothing chosen names the first missing choice, the brand, and starts no
        // screen.
        sell.findViewById(R.id.btnNext).performClick();
        assertEquals("Select Brand", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sell).getNextStartedActivity());

        sell.findViewById(R.id.cvSelectBrand).performClick();
        await("brand picker", () -> picker(sell) != null);
        ((EditText) dialog(sell).findViewById(R.id.et)).setText("hon");
        // Typing "hon" filters the brand rows, and layout binds the filtered rows before the tap.
        layout(picker(sell));
        click(picker(sell), "Honda");
        idle();
        assertEquals("Honda", ((TextView) sell.findViewById(R.id.txvBrand)).getText().toString());
        sell.findViewById(R.id.cvSelectBrand).performClick();
        await("brand picker again", () -> picker(sell) != null);
        // Reopened, the picker lists all 5 brands again, so the earlier search is not kept.
        assertEquals(5, picker(sell).getAdapter().getItemCount());
    }

    private static void pick(AppCompatActivity a, int card, String item) {
        a.findViewById(card).performClick();
        // The wait covers both the dialog appearing and the wanted row being listed, so the tap is
        // never made on a list that is still empty.
        await(item, () -> picker(a) != null && texts(picker(a)).contains(item));
        click(picker(a), item);
        idle();
    }

    private static View dialog(AppCompatActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SelectValuationDialogFragment");
        // Null comes back unless the tagged fragment exists, has a dialog and that dialog is
        // showing, so a dismissed picker counts as closed.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }

    private static RecyclerView picker(AppCompatActivity a) {
        View d = dialog(a);
        return d == null ? null : d.findViewById(R.id.recyclerView);
    }

    /** Taps the Folder tile and hands back what the system picker returns. */
    private static void pickFromFolder(ChooseImageActivity images, Intent result) {
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        layout(grid);
        // Position 1 of the chooser grid is the Folder tile, and the grid is laid out first so its
        // view holder exists.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picker = shadowOf(images).getNextStartedActivityForResult().intent;
        // The tile must start an ACTION_GET_CONTENT request, and the given intent is returned to
        // it as RESULT_OK.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(images).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private static void handBack(Activity finished, Activity to) {
        // The finished screen's own result code and data go to the screen that started it, matched
        // by the finished screen's start intent.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search that returns the first view of the type, the view itself included, or
     * null when the subtree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
