/*
 * Exercises rating and reviewing a car model with Robolectric across the model details screen, the
 * all-reviews list and the submit form. details() opens the details screen for a model id. touch()
 * reaches the submit form by working out where a star is drawn on a rating bar and sending a down
 * and an up event there. send() fills and submits the form, waits for it to finish with result
 * code 202 and passes that result by hand to the screen that opened it. Login state is cleared
 * before each test, so a test that needs a user calls login first.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.handlers.TaskHandler;

/** All reviews of a model, and rating and reviewing after login. */
public class ReviewsTest extends AppTest {

    @Before
    public void loggedOut() {
        // Clearing the customer singleton before every test keeps a login left by an earlier test
        // from skipping the login step.
        Customer.clearCustomerInstance();
    }

    @Test
    public void loggedOutUserTouchesStarsLogsInAndPostsAReview() {
        CarModelDetailsActivity details = details(201);
        // The summary fills in after the details screen starts, so the test waits for its text.
        await("rating summary", () -> text(details, R.id.tv_total_ratings).equals("6 Reviews"));
        String overall = text(details, R.id.tv_overall_rating);

        // Touching the stars while logged out must open the login screen instead of the form, and
        // that intent is kept so the login result can be matched to it.
        touch(details.findViewById(R.id.rb_rating), 2);
        Intent toLogin = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login("google-token-reviewer-1");
        // Result code 902 is returned against the saved login intent, and after it the details
        // screen must open the form.
        shadowOf(details).receiveResult(toLogin, 902, null);

        CarSubmitReviewActivity submit = follow(details, CarSubmitReviewActivity.class);
        // The star touched before login, the second, must carry through login into the form's
        // rating.
        assertEquals(2f, ((RatingBar) submit.findViewById(R.id.rb_rating)).getRating(), 0);
        send(details, submit, "Roomy cabin and a smooth diesel engine.");

        LinearLayout shown = details.findViewById(R.id.ll_reviews);
        assertEquals("Roomy cabin and a smooth diesel engine.", text(shown.getChildAt(0), R.id.reviewText));
        assertEquals("2.0", text(shown.getChildAt(0), R.id.userAvgRating));
        // The summary above the rows shows the answer's figures too.
        assertEquals("7 Reviews", text(details, R.id.tv_total_ratings));
        // Counting a 2-star review must change the overall rating, which also catches a screen
        // that kept its earlier figures.
        assertNotEquals(overall, text(details, R.id.tv_overall_rating));
    }

    @Test
    public void allReviewsPageThroughTheModelsReviewsOnceAndAgainAfterAReviewIsSent() {
        login("google-token-reviewer-4");
        CarModelDetailsActivity details = details(101);
        // The count of review pages starts before the list opens.
        int[] asked = reviewPagesAsked();
        CarRatingAndReviewListActivity list = allReviews(details);
        RecyclerView rows = list.findViewById(R.id.rv_reviews);
        // While the second page is on its way, the user scrolls a screen-high list to its end again.
        scroll(rows, 1200);
        // 13 items are the summary header in row 0 plus 12 reviews, as the header's "12 Reviews"
        // confirms.
        await("second page", () -> rows.getAdapter().getItemCount() == 13);
        // Only one request is allowed although the end was reached twice, so a scroll made while a
        // page is loading must not ask again.
        assertEquals("pages asked", 1, asked[0]);
        // The recycler is laid out so its children are bound before getChildAt reads the header.
        layout(rows);
        assertEquals("12 Reviews", text(rows.getChildAt(0), R.id.tv_total_ratings));

        // The answer to a sent review is the first page again; scrolling down brings the rest.
        touch(rows.getChildAt(0).findViewById(R.id.rb_rating), 4);
        send(list, follow(list, CarSubmitReviewActivity.class), "Good mileage in town, firm ride.");
        layout(rows);
        // 14 items are the header, the 12 earlier reviews and the one just sent.
        await("all 13 reviews", () -> rows.getAdapter().getItemCount() == 14);
    }

    @Test
    public void sentReviewTopsTheListWithNewCountAndAveragesThenSendingAgainEditsIt() {
        login("google-token-reviewer-2");
        CarRatingAndReviewListActivity list = allReviews(details(301));
        RecyclerView rows = list.findViewById(R.id.rv_reviews);
        // 5 items are the header plus 4 reviews, and after this user's first review the header
        // must read "5 Reviews".
        await("reviews", () -> rows.getAdapter().getItemCount() == 5);
        View header = rows.getChildAt(0);
        String overall = text(header, R.id.tv_overall_rating);
        // The mileage bar's progress is kept so it can be compared after a 1-star mileage rating
        // is sent.
        int mileage = ((ProgressBar) header.findViewById(R.id.pb_mileage)).getProgress();

        touch(header.findViewById(R.id.rb_rating), 5);
        CarSubmitReviewActivity submit = follow(list, CarSubmitReviewActivity.class);
        touch(submit.findViewById(R.id.rb_mileage), 1);
        send(list, submit, "Five stars for safety, but it drinks fuel.");
        layout(rows);
        header = rows.getChildAt(0);
        assertEquals("5 Reviews", text(header, R.id.tv_total_ratings));
        assertNotEquals(overall, text(header, R.id.tv_overall_rating));
        assertTrue(((ProgressBar) header.findViewById(R.id.pb_mileage)).getProgress() < mileage);
        // Row 1, right under the header, holds the review just sent.
        assertEquals("Five stars for safety, but it drinks fuel.", text(rows.getChildAt(1), R.id.reviewText));

        // A second touch opens the form already holding the user's earlier text, and sending
        // replaces that review: the count stays at 5 and row 1 shows the new text.
        touch(header.findViewById(R.id.rb_rating), 4);
        submit = follow(list, CarSubmitReviewActivity.class);
        EditText review = submit.findViewById(R.id.et_review);
        assertEquals("Five stars for safety, but it drinks fuel.", review.getText().toString());
        send(list, submit, "Four stars after a month: it drinks fuel.");
        layout(rows);
        assertEquals("5 Reviews", text(rows.getChildAt(0), R.id.tv_total_ratings));
        assertEquals("Four stars after a month: it drinks fuel.", text(rows.getChildAt(1), R.id.reviewText));
    }

    @Test
    public void refusesATooShortReviewAndSendsNothingOffline() {
        login("google-token-reviewer-3");
        CarModelDetailsActivity details = details(102);
        await("rating summary", () -> text(details, R.id.tv_total_ratings).equals("3 Reviews"));
        touch(details.findViewById(R.id.rb_rating), 3);
        CarSubmitReviewActivity submit = follow(details, CarSubmitReviewActivity.class);
        EditText review = submit.findViewById(R.id.et_review);

        // The padded text is 24 characters after trimming, one under the limit, so being refused
        // shows that the length check counts trimmed text and not the 30 characters typed.
        review.setText("   Too short by one letter!   ");
        submit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Review must be at least 25 characters long.", ShadowToast.getTextOfLatestToast());

        // With no active network, "exactly twenty-five chars" (25 characters, exactly at the
        // limit) passes the length check. The no-network message must then appear and the form
        // must stay open.
        shadowOf((ConnectivityManager) submit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        review.setText("exactly twenty-five chars");
        submit.findViewById(R.id.btnSubmit).performClick();
        assertEquals(submit.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
    }

    private static CarModelDetailsActivity details(int modelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarModelDetailsActivity.class);
        // The screen reads its model from the CAR_MODEL extra, built here from an id alone.
        intent.putExtra("CAR_MODEL", new CarModel(modelId));
        return start(CarModelDetailsActivity.class, intent);
    }

    private static CarRatingAndReviewListActivity allReviews(CarModelDetailsActivity details) {
        View viewAll = details.findViewById(R.id.btn_view_all);
        // Clicking waits for the view-all button to become visible.
        await("view all", () -> viewAll.getVisibility() == View.VISIBLE);
        viewAll.performClick();
        CarRatingAndReviewListActivity list = follow(details, CarRatingAndReviewListActivity.class);
        // The list is laid out once so its rows exist for getChildAt and for scrolling.
        layout(list.findViewById(R.id.rv_reviews));
        return list;
    }

    /** Counts the pages of reviews that the app asks the server for from now on. */
    private static int[] reviewPagesAsked() {
        int[] asked = {0};
        // Only requests that are queued and whose URL ends in /car_rating_reviews count. The
        // one-element array lets the listener raise a count that the caller reads later.
        TaskHandler.queue(RuntimeEnvironment.getApplication()).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/car_rating_reviews")) asked[0]++;
        });
        return asked;
    }

    /** Types the text, taps Submit, and hands the form's result back to the screen that opened it. */
    private static void send(Activity opener, CarSubmitReviewActivity submit, String text) {
        ((EditText) submit.findViewById(R.id.et_review)).setText(text);
        submit.findViewById(R.id.btnSubmit).performClick();
        // The form must finish with code 202, and the opener then gets that code and the form's
        // result intent, matched against the intent that started the form.
        await("review sent", submit::isFinishing);
        assertEquals(202, shadowOf(submit).getResultCode());
        shadowOf(opener).receiveResult(submit.getIntent(), 202, shadowOf(submit).getResultIntent());
    }

    /** A finger tap on the given star. */
    private static void touch(RatingBar bar, int star) {
        // A bar that was never laid out has width 0, so the whole window is laid out first.
        if (bar.getWidth() == 0) layout(bar.getRootView());
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // x is the middle of the chosen star across the padded width: with 5 stars, 500 px of
        // content and 10 px left padding, star 2 lands at 10 + 500 × 1.5 / 5 = 160, and y is half
        // the height.
        float x = bar.getPaddingLeft() + width * (star - 0.5f) / bar.getNumStars(), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
