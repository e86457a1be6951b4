/*
 * Stand-in for the Wear support library's DismissOverlayView, which no registry serves: it shows
 * an intro text on the app's first start only, and on show() an exit button that finishes the
 * activity. A tap elsewhere on it hides it.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {

    private final TextView intro;
    private final Button exit;

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xDD000000);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        intro = new TextView(context);
        intro.setTextColor(0xFFFFFFFF);
        addView(intro, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        exit = new Button(context);
        exit.setText(R.string.dismiss_exit);
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIntroText(int resId) {
        intro.setText(resId);
    }

    public void showIntroIfNecessary() {
        SharedPreferences prefs = getContext().getSharedPreferences("dismiss_overlay", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("intro_shown", false)) {
            prefs.edit().putBoolean("intro_shown", true).apply();
            show(intro);
        }
    }

    public void show() {
        show(exit);
    }

    private void show(View child) {
        intro.setVisibility(child == intro ? VISIBLE : GONE);
        exit.setVisibility(child == exit ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
