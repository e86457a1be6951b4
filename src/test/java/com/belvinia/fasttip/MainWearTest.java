/*
 * Robolectric tests that use MainWear as a user would: they start the activity, scroll pickers,
 * switch pager pages and read the TextViews. They check the layout chosen for square and round
 * screens, the exit overlay, and that the bill reaches the tip and split pages. They also check
 * that the bill survives a page being rebuilt and a restore from saved state. The static helpers
 * start, scroll and text are also used by TipCalculatorTest. After a page change the main looper
 * is idled, so that the work the change posted has run before views are looked up.
 */
package com.belvinia.fasttip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.DismissOverlayView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainWearTest {

    static MainWear start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(MainWear.class).setup().get();
    }

    /** Moves a picker as a user's scroll does, which calls its OnValueChangeListener. */
    static void scroll(Activity app, int pickerId, int value) {
        // NumberPicker.setValue does not notify its listener, so this calls the hidden
        // setValueInternal with notify set to true. The test depends on that method keeping this
        // name and these parameters.
        ReflectionHelpers.callInstanceMethod(app.findViewById(pickerId), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    static String text(Activity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    static void showPage(MainWear app, int page) {
        app.mViewPagerSquare.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted(MainWear app, ViewPager pager, int indicatorId) {
        assertEquals(3, pager.getAdapter().getCount());
        assertSame(app.indicator, app.findViewById(indicatorId));
        assertSame(pager, ReflectionHelpers.getField(app.indicator, "mViewPager"));
        assertEquals(View.VISIBLE, app.dismissOverlay.getVisibility());
        // Child 0 of the overlay is the intro text, which the first start is expected to show.
        assertEquals(View.VISIBLE, ((ViewGroup) app.dismissOverlay).getChildAt(0).getVisibility());
        // A second start in the same test already finds the intro recorded as shown, so its
        // overlay is expected to stay hidden.
        assertEquals(View.GONE, start().dismissOverlay.getVisibility());
    }

    @Test
    public void startsSquare() {
        MainWear app = start();
        assertNull(app.mViewPagerRound);
        assertStarted(app, app.mViewPagerSquare, R.id.indicator);
    }

    @Test
    @Config(qualifiers = "round")
    public void startsRound() {
        MainWear app = start();
        assertNull(app.mViewPagerSquare);
        assertStarted(app, app.mViewPagerRound, R.id.indicator2);
    }

    @Test
    public void longPressShowsExitThatFinishes() {
        MainWear app = start();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN that stays down through 2 seconds of idled looper time counts as a
        // long press. The test expects it to show the overlay with the exit button (child 1) and
        // without the intro (child 0).
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DismissOverlayView overlay = app.dismissOverlay;
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, overlay.getChildAt(0).getVisibility());
        assertTrue(overlay.getChildAt(1).performClick());
        assertTrue(app.isFinishing());
    }

    @Test
    public void enteredBillReachesTipAndSplitPages() {
        MainWear app = start();
        scroll(app, R.id.npDollars, 23);
        scroll(app, R.id.npCents, 45);
        assertEquals("23.45", text(app, R.id.tvBillAmount));
        // The default 18% of 2345 cents is 422.1, shown as 4.22, which makes a total of 2767.
        assertEquals("4.22", text(app, R.id.tvTipAmount));
        assertEquals("27.67", text(app, R.id.tvTotalAmount));
        showPage(app, 2);
        assertEquals("27.67", text(app, R.id.tvSplitTotal));
        // With the default two people: (2767 + 1) / 2 = 1384, so the odd cent is rounded up.
        assertEquals("13.84", text(app, R.id.tvShare));
    }

    @Test
    public void billPageKeepsBillAfterVisitToSplitPage() {
        MainWear app = start();
        scroll(app, R.id.npDollars, 23);
        scroll(app, R.id.npCents, 45);
        showPage(app, 2);
        // The null proves that the bill page's view is gone, so showing page 0 again builds it
        // anew in onCreateView from BillInput's bill field.
        assertNull(app.findViewById(R.id.npDollars));
        showPage(app, 0);
        assertEquals(23, ((NumberPicker) app.findViewById(R.id.npDollars)).getValue());
        assertEquals(45, ((NumberPicker) app.findViewById(R.id.npCents)).getValue());
    }

    @Test
    public void splitsTotalRoundingShareUp() {
        MainWear app = start();
        scroll(app, R.id.npDollars, 100);
        showPage(app, 2);
        // 18% of 10000 is 1800, making a total of 11800. Over 3 people that is 3933.33 cents,
        // rounded up to 39.34.
        scroll(app, R.id.npPeople, 3);
        assertEquals("118.00", text(app, R.id.tvSplitTotal));
        assertEquals("39.34", text(app, R.id.tvShare));
        scroll(app, R.id.npPeople, 4);
        // 11800 / 4 is exactly 2950, so here rounding up adds nothing.
        assertEquals("29.50", text(app, R.id.tvShare));
        // The tip picker on page 1 still exists next to page 2, and its change reaches the split
        // page: 20% of 10000 is 2000, and 12000 / 4 = 3000.
        scroll(app, R.id.npTipPicker, 20);
        assertEquals("120.00", text(app, R.id.tvSplitTotal));
        assertEquals("30.00", text(app, R.id.tvShare));
    }

    @Test
    public void newBillReachesPagesAfterProcessDeath() {
        ActivityController<MainWear> controller = Robolectric.buildActivity(MainWear.class).setup();
        showPage(controller.get(), 1);
        Bundle saved = new Bundle();
        // The Bundle gets what the first activity saved before it is destroyed, just as the system
        // keeps it across a process death.
        controller.pause().stop().saveInstanceState(saved).destroy();
        // A new process starts with the static page fields unset.
        MainWear.billInputFragment = null;
        MainWear.tipCalculatorFragment = null;
        MainWear.splitBillFragment = null;
        MainWear app = Robolectric.buildActivity(MainWear.class).setup(saved).get();
        scroll(app, R.id.npDollars, 50);
        // 50 dollars at 18% gives a tip of 900 cents and a total of 5900. Both the tip page and
        // the split page show it, so the restored pages still receive the bill.
        assertEquals("9.00", text(app, R.id.tvTipAmount));
        assertEquals("59.00", text(app, R.id.tvSplitTotal));
    }
}
