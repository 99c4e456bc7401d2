/*
 * Drives the resale value calculator with Robolectric and checks the result screen it opens.
 * calculator() starts the screen and waits for the brand card to take clicks. pickCar and pick
 * then fill the five steps in order, and each pick opens that step's picker dialog through open()
 * and taps a row by its text. calculate() presses the calculate button and follows to the result
 * activity. range() turns the result's price text into two numbers, so tests can compare ranges
 * across conditions, years and km bands.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The resale value calculator, brand to km, and its result by condition. */
public class ResaleValueTest extends AppTest {

    /**
     * The brand rows the picker must show when unfiltered, in this order; the search test compares
     * against it after clearing the filter and again after reopening.
     */
    private static final List<String> BRANDS = Arrays.asList("Maruti Suzuki", "Hyundai", "Tata", "Mahindra", "Honda");

    @Test
    public void calculatorLeadsFromBrandToKmAndTheResultShowsEachConditionsRange() {
        ResaleValueCalculatorActivity calc = calculator();
        pickCar(calc, "2020", "10000 - 20000");
        ResaleValueResultActivity result = calculate(calc);

        assertEquals("2020 Swift", text(result, R.id.action_bar_title));
        assertEquals(Arrays.asList("Maruti Suzuki", "Swift", "2020", "VXi"), Arrays.asList(text(result, R.id.brandValue),
                text(result, R.id.modelValue), text(result, R.id.yearValue), text(result, R.id.variantValue)));
        // The range shown before any condition is tapped is kept, then poor and excellent are
        // tapped in turn, and the three ranges must not overlap: each lower end sits strictly
        // below its upper end, and each range's top is at or below the next one's bottom.
        long[] veryGood = range(result);
        result.findViewById(R.id.poor).performClick();
        long[] fair = range(result);
        result.findViewById(R.id.excellent).performClick();
        long[] excellent = range(result);
        // With fair {300, 350}, the first shown {350, 400} and excellent {400, 450}, every link
        // holds, because touching ends pass while overlapping ones fail.
        assertTrue(fair[0] < fair[1] && fair[1] <= veryGood[0] && veryGood[0] < veryGood[1] && veryGood[1] <= excellent[0]);
    }

    @Test
    public void anOlderCarOrOneDrivenMoreGetsALowerRange() {
        ResaleValueCalculatorActivity calc = calculator();
        pickCar(calc, "2022", "10000 - 20000");
        // The same calculator is reused, so the year, variant and km are picked again, leaving
        // every step set before the next calculation.
        long[] newer = range(calculate(calc));
        pick(calc, R.id.cvSelectYear, "2019");
        pick(calc, R.id.cvSelectVariant, "VXi");
        pick(calc, R.id.cvSelectKmDriven, "10000 - 20000");
        long[] older = range(calculate(calc));
        // Only the km band differs from the older car, so the drop checked below comes from km
        // alone.
        pick(calc, R.id.cvSelectKmDriven, "60000 - 80000");
        long[] drivenMore = range(calculate(calc));
        assertTrue(older[0] < newer[0] && older[1] < newer[1]);
        assertTrue(drivenMore[0] < older[0] && drivenMore[1] < older[1]);
    }

    @Test
    public void aSearchInAPickerOnceClearedShowsTheWholeListAndPicksTheRowTapped() {
        ResaleValueCalculatorActivity calc = calculator();
        RecyclerView brands = open(calc, R.id.cvSelectBrand);
        EditText search = picker(calc).findViewById(R.id.et);
        search.setText("H");
        // "H" keeps the three names that contain an h in either case, so the filter ignores case
        // and matches anywhere in the name, not only at its start.
        assertEquals(Arrays.asList("Hyundai", "Mahindra", "Honda"), texts(brands));
        search.setText("");
        assertEquals(BRANDS, texts(brands));
        // The tap is made on a filtered list where Honda is row 2 instead of row 4 of the full
        // list, so the picked value must follow the row's text rather than its position.
        search.setText("h");
        click(brands, "Honda");
        idle();
        assertEquals("Honda", text(calc, R.id.txvBrand));
        assertEquals(Arrays.asList("City", "Amaze"), texts(open(calc, R.id.cvSelectModel)));
        // After dismissing, a reopened picker must show the whole list, so the filter typed
        // earlier does not carry over.
        picker(calc).dismiss();
        idle();
        assertEquals(BRANDS, texts(open(calc, R.id.cvSelectBrand)));
    }

    @Test
    public void stepsUnlockInOrderAndAnotherBrandClearsTheLaterSteps() {
        ResaleValueCalculatorActivity calc = calculator();
        int[] later = {R.id.cvSelectModel, R.id.cvSelectYear, R.id.cvSelectVariant, R.id.cvSelectKmDriven, R.id.btnCalculateValue};
        // A step counts as locked when its card has no click listener, and before a brand is
        // chosen that holds for every later card and the calculate button.
        for (int id : later) assertFalse(calc.findViewById(id).hasOnClickListeners());
        pickCar(calc, "2020", "10000 - 20000");
        assertTrue(calc.findViewById(R.id.btnCalculateValue).hasOnClickListeners());

        // Choosing another brand after a full car empties every later step's text, and each card
        // after model loses its listener again while model stays open for the new brand.
        pick(calc, R.id.cvSelectBrand, "Tata");
        assertEquals(Arrays.asList("Tata", "", "", "", ""), Arrays.asList(text(calc, R.id.txvBrand), text(calc, R.id.txvModel),
                text(calc, R.id.txvYear), text(calc, R.id.txvVariant), text(calc, R.id.txvKmDriven)));
        for (int id : Arrays.copyOfRange(later, 1, later.length)) assertFalse(calc.findViewById(id).hasOnClickListeners());
    }

    private static ResaleValueCalculatorActivity calculator() {
        ResaleValueCalculatorActivity calc = start(ResaleValueCalculatorActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResaleValueCalculatorActivity.class));
        // Tests tap the brand card only after it has a click listener, the same sign the later
        // steps use to show they are unlocked.
        await("brands", () -> calc.findViewById(R.id.cvSelectBrand).hasOnClickListeners());
        return calc;
    }

    /** A Maruti Suzuki Swift VXi of the given year and km. */
    private static void pickCar(ResaleValueCalculatorActivity calc, String year, String km) {
        pick(calc, R.id.cvSelectBrand, "Maruti Suzuki");
        pick(calc, R.id.cvSelectModel, "Swift");
        pick(calc, R.id.cvSelectYear, year);
        pick(calc, R.id.cvSelectVariant, "VXi");
        pick(calc, R.id.cvSelectKmDriven, km);
    }

    private static void pick(ResaleValueCalculatorActivity calc, int card, String row) {
        click(open(calc, card), row);
        idle();
    }

    /** Taps a step's card until its list is in (before that it only says "no results") and returns the picker's list. */
    private static RecyclerView open(ResaleValueCalculatorActivity calc, int card) {
        // The label handed to await carries the card's resource entry name, for example
        // cvSelectYear.
        await("the list behind " + calc.getResources().getResourceEntryName(card), () -> {
            calc.findViewById(card).performClick();
            idle();
            return picker(calc) != null;
        });
        return picker(calc).findViewById(R.id.recyclerView);
    }

    private static Dialog picker(ResaleValueCalculatorActivity calc) {
        // The calculator shows its pickers as a DialogFragment under this tag. Null comes back
        // when no picker has been added or the fragment has no dialog.
        DialogFragment f = (DialogFragment) calc.getSupportFragmentManager().findFragmentByTag("SelectValuationDialogFragment");
        return f == null ? null : f.getDialog();
    }

    private static ResaleValueResultActivity calculate(ResaleValueCalculatorActivity calc) {
        calc.findViewById(R.id.btnCalculateValue).performClick();
        return follow(calc, ResaleValueResultActivity.class);
    }

    /** The shown range "₹ min - ₹ max **" as numbers. */
    private static long[] range(ResaleValueResultActivity result) {
        // Splits on " - " and strips every non-digit from each end, which drops the currency sign,
        // the separators and the trailing marks: "₹ 4,50,000 - ₹ 5,10,000 **" gives {450000,
        // 510000}.
        String[] ends = text(result, R.id.txvExpectedValueRange).split(" - ");
        return new long[]{Long.parseLong(ends[0].replaceAll("[^0-9]", "")), Long.parseLong(ends[1].replaceAll("[^0-9]", ""))};
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
