/*
 * Computes a tip and total from a bill held in whole cents, using a tip percentage from 10 to 30
 * and an optional rounding of either the tip or the total. onCreateView inflates a layout chosen
 * by screen density, then initiate finds the views, loads the default tip and rounding mode from
 * shared preferences, and runs calculate. Later changes come through setBill, the picker listener
 * or the radio group; each stores its value in a field and recalculates. calculate shows the
 * formatted tip and total and passes the tip to the hosting activity.
 */
package com.belvinia.fasttip;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TipCalculator extends Fragment implements RadioGroup.OnCheckedChangeListener {
	
	TextView billAmount;
	TextView tipAmount;
	TextView totalAmount;
	RadioButton roundExact;
	RadioButton roundTip;
	RadioButton roundTotal;
	
	RadioGroup tipRound;
	static NumberPicker tipPicker;
	int tipValue;
	
	/**
	 * Amounts are in cents; round is 0 for exact, 1 to round the tip, 2 to round the total.
	 */
	int bill;
	int tip;
	int total;
	int round;
	
	boolean roundHalf;
	boolean smartRound;
	
	View v;
	
	TipChangedListener activity;
	
	NumberPicker.OnValueChangeListener tipListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	updateTipPercentage();
        }
    };
	
    /**
     * Receives the tip in cents each time calculate runs.
     */
    public interface TipChangedListener {
    	public void onTipChanged(int tip);
    }
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	DisplayMetrics metrics = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	
    	super.onCreateView(inflater, container, savedInstanceState);
    	if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
    		v = inflater.inflate(R.layout.tipcalculator, null);
    	} else {
    		v = inflater.inflate(R.layout.tipcalculator_low, null);
    	}

    	// The host activity must implement TipChangedListener, or this cast throws
    	// ClassCastException.
    	activity = (TipChangedListener) getActivity();
		
    	initiate();
    	return v;
	}
	
	private void initiate() {
		
		billAmount = (TextView) v.findViewById(R.id.tvBillAmount);
		tipAmount = (TextView) v.findViewById(R.id.tvTipAmount);
		totalAmount = (TextView) v.findViewById(R.id.tvTotalAmount);
		roundExact = (RadioButton) v.findViewById(R.id.rbExact);
		roundTip = (RadioButton) v.findViewById(R.id.rbTip);
		roundTotal = (RadioButton) v.findViewById(R.id.rbTotal);

		tipRound = (RadioGroup) v.findViewById(R.id.rgRounding);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// A stored string other than the six listed leaves tipValue unchanged.
		String tipPref = prefs.getString("defaulttip", "18");
		if (tipPref.contentEquals("10")) {
			tipValue = 10;
		} else if (tipPref.contentEquals("15")) {
			tipValue = 15;
		} else if (tipPref.contentEquals("18")) {
			tipValue = 18;
		} else if (tipPref.contentEquals("20")) {
			tipValue = 20;
		} else if (tipPref.contentEquals("25")) {
			tipValue = 25;
		} else if (tipPref.contentEquals("30")) {
			tipValue = 30;
		}
		
		tipPicker = (NumberPicker) v.findViewById(R.id.npTipPicker);
		tipPicker.setMaxValue(30);
		tipPicker.setMinValue(10);
		tipPicker.setValue(tipValue);
		tipPicker.setWrapSelectorWheel(false);
		tipPicker.setOnValueChangedListener(tipListener);
		tipPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Labels are indexed by value minus the minimum, so these 21 entries cover 10 through 30.
		tipPicker.setDisplayedValues( new String[] { "10%", "11%", "12%", "13%", "14%", "15%", "16%", "17%", "18%", "19%", "20%", "21%", "22%", "23%", "24%", "25%", "26%", "27%", "28%", "29%", "30%" } );
		
		// A value other than 0, 1 or 2 checks no button and leaves round unchanged.
		String roundPref = prefs.getString("defaultround", "0");
		if (roundPref.contentEquals("0")) {
			roundExact.setChecked(true);
			round = 0;
		} else if (roundPref.contentEquals("1")) {
			roundTip.setChecked(true);
			round = 1;
		} else if (roundPref.contentEquals("2")) {
			roundTotal.setChecked(true);
			round = 2;
		}
		tipRound.setOnCheckedChangeListener(this);
		
		updateDisplay(bill, billAmount);
		
		calculate();
	}
	
	private void updateTipPercentage() {
		tipValue = tipPicker.getValue();
		calculate();
	}

	/**
	 * Takes the bill in cents, shows it, then recalculates the tip and total.
	 */
	public void setBill(int bill) {
		this.bill = bill;
		updateDisplay(bill, billAmount);
		calculate();
		activity.onTipChanged(tip);
	}
	
	private void calculate() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// These are read on every call, so a changed preference applies at the next recalculation.
		roundHalf = prefs.getBoolean("dollarround", false);
		smartRound = prefs.getBoolean("smartround", true);
		
		// Integer division drops fractions of a cent; bill 4300 at 18% gives a tip of 774.
		tip = (bill * tipValue) / 100;
		total = bill + tip;
		
		// The below code controls the rounding logic for the tip calculator.

		if (smartRound) {			
			// Doubling turns the remainder past the last half dollar into a remainder of 100.
			// Under 50 means less than 25 cents past it, and the value is rounded down only when
			// that remainder is under 1% of the bill. For example, tip 1515 on bill 10100 gives
			// 30, then 1500 / 10100 = 0, so the tip becomes 1500. Tip 1535 gives 70, so it rounds
			// up to 1550.
			if (roundHalf) {
				if (round == 1) {
					if (((tip * 2) % 100) != 0) {
						if (((tip * 2) % 100) < 50) {
							// A nonzero remainder needs a nonzero tip or total, which needs a
							// nonzero bill, so this division never sees zero.
							int tipTest = (((tip * 2) % 100) * 50) / bill;
							if (tipTest == 0) {
								tip = tip - ((((tip * 2) % 100) / 2));
								total = bill + tip;
							} else {
								tip = ((((tip * 2) / 100) + 1) * 50);
								total = bill + tip;
							}
						} else {
							tip = ((((tip * 2) / 100) + 1) * 50);
							total = bill + tip;
						}
					}
				} else if (round == 2) {
					if (((total * 2) % 100) != 0) {
						if (((total * 2) % 100) < 50) {
							int totalTest = (((total * 2) % 100) * 50) / bill;
							if (totalTest == 0) {
								total = total - ((((total * 2) % 100) / 2));
								tip = total - bill;
							} else {
								total = ((((total * 2) / 100) + 1) * 50);
								tip = total - bill;
							}
						} else {
							total = ((((total * 2) / 100) + 1) * 50);
							tip = total - bill;
						}
					}
				}
			} else {
				// The whole-dollar version of the same rule. Tip 774 on bill 4300 has remainder
				// 74, which is at least 50, so it rounds up to 800 and the total becomes 5100.
				if (round == 1) {
					if ((tip % 100) != 0) {
						
						if ((tip % 100) < 50) {
							int tipTest = ((tip % 100) * 100) / bill;
							if (tipTest == 0) {
								tip = tip - (tip % 100);
								total = bill + tip;
							} else {
								tip = ((tip / 100) + 1) * 100;
								total = bill + tip;
							}
						} else {
							tip = ((tip / 100) + 1) * 100;
							total = bill + tip;
						}
					}
				} else if (round == 2) {
					// Rounding the total recomputes the tip from it. Total 11615 on bill 10100 has
					// remainder 15, and 1500 / 10100 = 0, so the total becomes 11600 and the tip
					// becomes 1500.
					if ((total % 100) != 0) {
						if ((total % 100) < 50) {
							int totalTest = ((total % 100) * 100) / bill;
							if (totalTest == 0) {
								total = total - (total % 100);
								tip = total - bill;
							} else {
								total = ((total / 100) + 1) * 100;
								tip = total - bill;
							}
						} else {
							total = ((total / 100) + 1) * 100;
							tip = total - bill;
						}
					}
				}
			}
		} else {
			// Without smart rounding, any nonzero remainder rounds up: tip 1515 becomes 1550 to
			// the half dollar, or 1600 to the dollar.
			if (roundHalf) {
				if (round == 1) {
					if (((tip * 2) % 100) != 0) {
						tip = ((((tip * 2) / 100) + 1) * 50);
						total = bill + tip;
					}
				} else if (round == 2) {
					if (((total * 2) % 100) != 0) {
						total = ((((total * 2) / 100) + 1) * 50);
						tip = total - bill;
					}
				}
			} else {
				if (round == 1) {
					if ((tip % 100) != 0) {
						tip = ((tip / 100) + 1) * 100;
						total = bill + tip;
					}
				} else if (round == 2) {
					if ((total % 100) != 0) {
						total = ((total / 100) + 1) * 100;
						tip = total - bill;
					}
				}
			}
		}
		
		updateDisplay(tip, tipAmount);
		updateDisplay(total, totalAmount);
		activity.onTipChanged(tip);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves round unchanged, but calculate still runs.
		switch(checkedId) {
		case R.id.rbExact: round = 0; break;
		case R.id.rbTip: round = 1; break;
		case R.id.rbTotal: round = 2; break;
		}
		calculate();
	}
	
	static void updateDisplay(int amount, TextView textView) {
		// Cents become units with two decimals and digit grouping, e.g. 123456 shows as 1,234.56
		// with the default locale's separators.
		DecimalFormat formatter = new DecimalFormat("###,##0.00");
		textView.setText(formatter.format((double) amount / 100));
	}
	
}
