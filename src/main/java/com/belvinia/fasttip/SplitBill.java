/*
 * Shows bill plus tip and what each person pays, for 1 to 20 people, starting at 2. Bill and tip
 * first come from the fragment arguments, then from outside through setBill and setTip. Every
 * change, including a move of the people picker, ends in updateDisplay, which formats both amounts
 * through TipCalculator.updateDisplay.
 */
package com.belvinia.fasttip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

public class SplitBill extends Fragment {

	TextView totalAmount;
	TextView shareAmount;
	NumberPicker peoplePicker;

	// Amounts are whole cents, as in TipCalculator.
	int bill;
	int tip;
	/**
	 * Afterwards it only takes values from the picker, whose range is 1..20, so the division in
	 * updateDisplay never divides by zero.
	 */
	int people = 2;

	NumberPicker.OnValueChangeListener peopleListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	people = newVal;
        	updateDisplay();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The arguments are read only here; later amounts arrive through setBill and setTip.
    	bill = getArguments().getInt("bill");
    	tip = getArguments().getInt("tip");
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

    	View v = inflater.inflate(R.layout.splitbill, null);

    	totalAmount = (TextView) v.findViewById(R.id.tvSplitTotal);
    	shareAmount = (TextView) v.findViewById(R.id.tvShare);

    	peoplePicker = (NumberPicker) v.findViewById(R.id.npPeople);
    	peoplePicker.setMaxValue(20);
    	peoplePicker.setMinValue(1);
    	peoplePicker.setValue(people);
    	peoplePicker.setOnValueChangedListener(peopleListener);
    	peoplePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    	updateDisplay();
    	return v;
	}

	// Bill and tip may come before the view exists; they are shown once it is built.
	public void setBill(int bill) {
		this.bill = bill;
		updateDisplay();
	}

	public void setTip(int tip) {
		this.tip = tip;
		updateDisplay();
	}

	private void updateDisplay() {
		// The view fields are set together in onCreateView, so checking one of them is enough.
		if (totalAmount == null) {
			return;
		}
		// E.g. 11800 cents for 3 people: (11800 + 2) / 3 = 3934, shown as 39.34, where plain
		// division would give 3933.
		int total = bill + tip;
		TipCalculator.updateDisplay(total, totalAmount);
		// Each share rounds up to the cent, so that the shares cover the total.
		TipCalculator.updateDisplay((total + people - 1) / people, shareAmount);
	}
}
