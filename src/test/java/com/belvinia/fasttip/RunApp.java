/*
 * Not a check but a runner. It starts MainWear under Robolectric with screen qualifiers taken from
 * a system property, moves the pager through its three pages, and prints the text of every
 * TextView in each page's view tree. It uses whichever pager the layout created, and it takes the
 * page fragments from MainWear's static fields.
 */
package com.belvinia.fasttip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app and prints what each page shows: mvn test -Dtest=RunApp [-Dqualifiers=round] */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        MainWear app = Robolectric.buildActivity(MainWear.class).setup().get();
        ViewPager pager = app.mViewPagerSquare != null ? app.mViewPagerSquare : app.mViewPagerRound;
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Idling the main looper lets the pager finish building the page before its view is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // The order of this array has to match the pager's page order: bill, tip, split.
            Fragment shown = new Fragment[] {MainWear.billInputFragment, MainWear.tipCalculatorFragment,
                    MainWear.splitBillFragment}[page];
            System.out.println("page " + page + ":" + texts(shown.getView()));
        }
    }

    private static String texts(View view) {
        // Walks the tree depth first. A TextView adds its text with a leading space, then a
        // ViewGroup's children add theirs in order; a Button counts as a TextView here.
        String texts = view instanceof TextView ? " " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
