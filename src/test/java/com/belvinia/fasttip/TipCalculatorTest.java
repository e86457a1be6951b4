/*
 * Robolectric tests of the tip page, run through the whole MainWear app with MainWearTest's
 * helpers. Each test sets the bill by scrolling the bill pickers, then reads the tip and total
 * texts. One test checks the tip picker and a rounding button, one walks a table of rounding
 * preferences, and one checks that the layout follows screen density.
 */
package com.belvinia.fasttip;

import static com.belvinia.fasttip.MainWearTest.scroll;
import static com.belvinia.fasttip.MainWearTest.start;
import static com.belvinia.fasttip.MainWearTest.text;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipCalculatorTest {

    private static MainWear startWithBill(int bill) {
        MainWear app = start();
        // Each scroll fires the bill listener, so the tip page is updated twice, once for the
        // dollars and once for the cents.
        scroll(app, R.id.npDollars, bill / 100);
        scroll(app, R.id.npCents, bill % 100);
        return app;
    }

    @Test
    public void pickerAndRoundingChangeTipAndTotal() {
        MainWear app = startWithBill(2345);
        scroll(app, R.id.npTipPicker, 20);
        assertEquals("4.69", text(app, R.id.tvTipAmount));
        assertEquals("28.14", text(app, R.id.tvTotalAmount));
        // rbTotal rounds the total to a whole dollar, from 28.14 to 28.00, and the tip takes the
        // difference: 2800 - 2345 = 455.
        app.findViewById(R.id.rbTotal).performClick();
        assertEquals("4.55", text(app, R.id.tvTipAmount));
        assertEquals("28.00", text(app, R.id.tvTotalAmount));
    }

    @Test
    public void roundingRules() {
        // Without smart rounding the rounded value always goes up, to the next dollar or, with
        // dollarround, the next half dollar; so 27.67 becomes 28.00 either way. With smart
        // rounding a bill of 2345 would lose 22 cents by rounding the tip down. That is under 1%
        // of the bill (23.45 cents), so the tip drops to 4.00.
        Object[][] cases = {
            // smartround, dollarround, defaultround, bill, tip, total (18%)
            {true, false, "0", 2345, "4.22", "27.67"},
            {true, false, "1", 2345, "4.00", "27.45"},
            {true, false, "2", 2345, "4.55", "28.00"},
            {true, true, "0", 2345, "4.22", "27.67"},
            {true, true, "1", 2345, "4.00", "27.45"},
            {true, true, "2", 2345, "4.05", "27.50"},
            {false, false, "0", 2345, "4.22", "27.67"},
            {false, false, "1", 2345, "5.00", "28.45"},
            {false, false, "2", 2345, "4.55", "28.00"},
            {false, true, "0", 2345, "4.22", "27.67"},
            {false, true, "1", 2345, "4.50", "27.95"},
            {false, true, "2", 2345, "4.55", "28.00"},
            // smart rounding rounds up where the cut would be 1% of the bill or more
            {true, false, "1", 1200, "3.00", "15.00"},
            {true, false, "2", 1200, "3.00", "15.00"},
            {true, true, "1", 1200, "2.50", "14.50"},
            {true, true, "2", 1200, "2.50", "14.50"},
            {true, false, "1", 0, "0.00", "0.00"},
            {true, true, "2", 0, "0.00", "0.00"},
        };
        for (Object[] c : cases) {
            // The preferences are committed before the app starts and stay in place from row to
            // row; each row starts a new activity.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("smartround", (Boolean) c[0]).putBoolean("dollarround", (Boolean) c[1])
                    .putString("defaultround", (String) c[2]).commit();
            MainWear app = startWithBill((Integer) c[3]);
            String shown = text(app, R.id.tvTipAmount) + " " + text(app, R.id.tvTotalAmount);
            // The row itself is the failure message, so a failing case shows its settings.
            assertEquals(java.util.Arrays.toString(c), c[4] + " " + c[5], shown);
        }
    }

    @Test
    public void layoutFollowsDensity() {
        // Under 320 dpi tipcalculator_low, with 12sp text; mdpi is 1px a sp, xhdpi 2px.
        assertEquals(12f, ((TextView) start().findViewById(R.id.tvBillAmount)).getTextSize(), 0.1);
        // xhdpi reaches 320 dpi and so chooses the other layout; 28 px at 2 px per sp is 14 sp
        // text.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(28f, ((TextView) start().findViewById(R.id.tvBillAmount)).getTextSize(), 0.1);
    }
}
