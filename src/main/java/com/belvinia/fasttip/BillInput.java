/*
 * Shows the bill as two number pickers, whole dollars from 0 to 999 and cents from 0 to 99, and
 * reports every change to the host activity as one amount in cents. The starting bill comes from
 * the "bill" argument in onCreate. onCreateView sets both pickers and the activity field that the
 * shared listener reads, so it runs before any change can be reported.
 */
package com.belvinia.fasttip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

public class BillInput extends Fragment {

	NumberPicker dollarPicker;
	NumberPicker centPicker;

	// Amounts are whole cents, as in TipCalculator.
	int bill;

	BillTotalChangedListener activity;

	NumberPicker.OnValueChangeListener billListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	// A change to either picker rebuilds the whole amount from both, e.g. 23 dollars and
        	// 45 cents give 2345.
        	bill = dollarPicker.getValue() * 100 + centPicker.getValue();
        	activity.onTotalChanged(bill);
        }
    };

    public interface BillTotalChangedListener {
    	public void onTotalChanged(int newTotal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Read once: a view the pager builds again shows the bill last entered.
    	bill = getArguments().getInt("bill");
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

    	View v = inflater.inflate(R.layout.billinput, null);

    	// The host activity must implement BillTotalChangedListener, or this cast throws.
    	activity = (BillTotalChangedListener) getActivity();

    	// Splits the cents back into the two pickers, e.g. 2345 gives 23 dollars and 45 cents.
    	dollarPicker = initiate(v, R.id.npDollars, 999, bill / 100);
    	centPicker = initiate(v, R.id.npCents, 99, bill % 100);
    	return v;
	}

	private NumberPicker initiate(View v, int id, int max, int value) {
		NumberPicker picker = (NumberPicker) v.findViewById(id);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(billListener);
		// Blocking descendant focus keeps the picker's own text field from taking focus, so the
		// value changes by scrolling rather than by typing.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}
}
