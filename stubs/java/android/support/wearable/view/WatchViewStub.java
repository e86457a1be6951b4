/*
 * Stand-in for the Wear support library's WatchViewStub, which no registry serves: it inflates
 * its roundLayout on a round screen, else its rectLayout, as soon as the listener is set.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        public void onLayoutInflated(WatchViewStub stub);
    }

    private final int rectLayout;
    private final int roundLayout;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        rectLayout = a.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = a.getResourceId(R.styleable.WatchViewStub_roundLayout, 0);
        a.recycle();
    }

    /**
     * Inflates at once and again on every call, whereas the library's WatchViewStub inflates a
     * single time, once window insets give it the screen shape.
     */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        boolean round = getResources().getConfiguration().isScreenRound();
        LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this);
        listener.onLayoutInflated(this);
    }
}
