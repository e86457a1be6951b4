/*
 * Runs a three-page watch activity (bill entry, tip calculation, bill split) and passes values
 * between the pages. Each page's fragment is held in a static field, set either when the adapter
 * builds that page or from the saved Bundle in onCreate. When a page is built it receives the
 * current bill (and, for the split page, the tip) as arguments. After that, onTotalChanged and
 * onTipChanged push updates into whichever pages exist. Views come from a WatchViewStub, so the
 * pagers, indicator and dismiss overlay are looked up only in its inflation callback. Touches go
 * to the pagers and to a long-press detector that shows the dismiss overlay.
 */
package com.belvinia.fasttip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.DismissOverlayView;
import android.support.wearable.view.WatchViewStub;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.viewpagerindicator.CirclePageIndicator;

public class MainWear extends FragmentActivity implements BillInput.BillTotalChangedListener, TipCalculator.TipChangedListener {

    /**
     * Assigned only inside the stub's inflation callback, so it stays null until the layout has
     * been inflated.
     */
    DismissOverlayView dismissOverlay;
    GestureDetector longPressDetector;

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPagerSquare;
    ViewPager mViewPagerRound;
    CirclePageIndicator indicator;

    /**
     * Last total passed to onTotalChanged, starting at zero; it is copied into the "bill" argument
     * of every page the adapter builds.
     */
    public int bill = 0;
    /**
     * Last tip passed to onTipChanged; the split page gets it both as an argument and on every
     * bill change.
     */
    int tip = 0;


    /**
     * Each of these is set by the adapter when it builds that page, or in onCreate from the saved
     * state, and stays null until then, so the listener callbacks null-check them before
     * forwarding values.
     */
    static BillInput     billInputFragment;
    static TipCalculator tipCalculatorFragment;
    static SplitBill     splitBillFragment;


    /**
     * Becomes true once the split page has been built or restored, and decides whether
     * onSaveInstanceState stores that fragment.
     */
    boolean hasSwitchedToTipFragment = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments are saved under their class names, which are the same keys onCreate passes to
        // getFragment.
        getSupportFragmentManager().putFragment(outState, BillInput.class.getName(), billInputFragment);
        getSupportFragmentManager().putFragment(outState, TipCalculator.class.getName(), tipCalculatorFragment);
        if (hasSwitchedToTipFragment) {
            getSupportFragmentManager().putFragment(outState, SplitBill.class.getName(), splitBillFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            billInputFragment = (BillInput) fm.getFragment(savedInstanceState, BillInput.class.getName());
            tipCalculatorFragment = (TipCalculator) fm.getFragment(savedInstanceState, TipCalculator.class.getName());
            splitBillFragment = (SplitBill) fm.getFragment(savedInstanceState, SplitBill.class.getName());
            // A split fragment comes back only if it was saved, so its presence shows whether the
            // split page had been built.
            hasSwitchedToTipFragment = splitBillFragment != null;
        }
        setContentView(R.layout.activity_main);

        // Create a gesture detector which will capture any long-presses which happen on
        // this application and show the dismiss overlay.
        longPressDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                dismissOverlay.show();
            }
        });

        // One adapter instance is shared by whichever of the two pagers the inflated layout
        // contains.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

                dismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
                dismissOverlay.setIntroText(R.string.long_press_intro);
                dismissOverlay.showIntroIfNecessary();


                // the following code is for viewPager and titles

                mViewPagerSquare = (ViewPager) findViewById(R.id.pager);      // square displays

               // Each pager is null-checked because the inflated layout may not contain it.
               if(mViewPagerSquare!=null){

                    mViewPagerSquare.setAdapter(mSectionsPagerAdapter);
                    indicator = (CirclePageIndicator) findViewById(R.id.indicator); // Title circles

                    indicator.setViewPager(mViewPagerSquare);
                    indicator.setSnap(true);

               }

                mViewPagerRound = (ViewPager) findViewById(R.id.pager2);   // round views

               if(mViewPagerRound!=null){

                    mViewPagerRound.setAdapter(mSectionsPagerAdapter);
                    // If both pagers exist, this replaces the indicator reference stored by the
                    // square branch.
                    indicator = (CirclePageIndicator) findViewById(R.id.indicator2); // Title circles

                    indicator.setViewPager(mViewPagerRound);
                    indicator.setSnap(true);

               }

            }
        });

    }

    @Override
    public void onTotalChanged(int newTotal) {
        bill = newTotal;
        if(tipCalculatorFragment != null) {
            tipCalculatorFragment.setBill(newTotal);
        }
        if(splitBillFragment != null) {
            splitBillFragment.setBill(newTotal);
            splitBillFragment.setTip(tip);
        }
    }

    @Override
    public void onTipChanged(int newTip) {
        tip = newTip;
        if(splitBillFragment != null) {
            splitBillFragment.setTip(newTip);
        }
    }

    public int getBill() { return bill; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the window handled the event, also pass it on to the pagers;
        // the long-press detector always gets it afterwards.
        if (getWindow().superDispatchTouchEvent(ev)) {
            if(mViewPagerSquare!=null)
                mViewPagerSquare.onTouchEvent(ev);
            if(mViewPagerRound!=null)
                mViewPagerRound.onTouchEvent(ev);
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        longPressDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }


        // This logic decides which fragment to display at each screen position.
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            Bundle args;

            switch (position) {
                case 0:
                    billInputFragment = new BillInput();
                    args = new Bundle();
                    args.putInt("bill", bill);
                    billInputFragment.setArguments(args);
                    fragment = billInputFragment;
                    break;
                case 1:
                    tipCalculatorFragment = new TipCalculator();
                    args = new Bundle();
                    args.putInt("bill", bill);
                    tipCalculatorFragment.setArguments(args);
                    fragment = tipCalculatorFragment;
                    break;
                case 2:
                    splitBillFragment = new SplitBill();
                    args = new Bundle();
                    args.putInt("bill", bill);
                    args.putInt("tip", tip);
                    splitBillFragment.setArguments(args);
                    // Building position 2 is what marks the split fragment as needing to be saved.
                    hasSwitchedToTipFragment = true;
                    fragment = splitBillFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Show total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
