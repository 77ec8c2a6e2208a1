/*
 * Adds a pull-to-refresh header to a ListView and drives it from touch events through three
 * states: PULL, RELEASE and REFRESHING. Moves grow a pull distance that sets the header's top
 * padding, and setState swaps the header's arrow, spinner and text. A release past the header's
 * height switches to REFRESHING and calls the listener. The header stays in REFRESHING until the
 * owner calls onRefreshComplete.
 */
package com.bradetro.mobileMarketing.android.rss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.StringKeys;

/**
 * A list with a pull-to-refresh header above its first row. The header is folded away by a
 * negative top padding; pulling the list down from its top unfolds it, and releasing once it is
 * pulled further than its own height calls onRefresh. onRefreshComplete folds it away again.
 */
public class RssListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;

    private OnRefreshListener onRefreshListener;

    private View header;
    private ImageView arrow;
    private View progress;
    private TextView text;
    private int headerHeight;

    /**
     * Starts at -1, which matches no state, so the first setState(PULL) from init updates the
     * header's views instead of returning early.
     */
    private int state = -1;
    private float lastY;
    /**
     * Half the finger's travel since the pull began, never below zero; zero means no pull is in
     * progress.
     */
    private float pullDistance;

    public RssListView(Context context) {
        super(context);
        init(context);
    }

    public RssListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = LayoutInflater.from(context).inflate(R.layout.rss_pull_to_refresh_header, this, false);
        arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progress = header.findViewById(R.id.pull_to_refresh_progress);
        text = (TextView) header.findViewById(R.id.pull_to_refresh_text);

        // The header is measured unconstrained before layout so that headerHeight is known at
        // once; both the fold-away padding and the release threshold use it.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();

        addHeaderView(header);
        onRefreshComplete();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Folds the header away and sets it back to its "pull" state.
     */
    public void onRefreshComplete() {
        setState(PULL);
        header.setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * Sees every touch down, also those a row takes before the list scrolls.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records where the gesture starts; onTouchEvent measures each move from this point.
            lastY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only a list scrolled to its very top is pulled, never while it refreshes.
                if (state != REFRESHING && header.getVisibility() == View.VISIBLE
                        && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
                    // Finger travel is halved, so a 40 pixel move adds 20. With headerHeight 60, a
                    // pull of 70 gives padding 10 and RELEASE, and a pull of 30 gives padding -30
                    // and PULL.
                    pullDistance = Math.max(0, pullDistance + (y - lastY) / 2);
                    setState(pullDistance > headerHeight ? RELEASE : PULL);
                    header.setPadding(0, (int) pullDistance - headerHeight, 0, 0);
                }
                // lastY follows every move, even without a pull, so a pull that starts mid-gesture
                // counts only the travel after the list reached its top.
                lastY = y;
                // While pulled, the list itself does not scroll.
                if (pullDistance > 0) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDistance > 0) {
                    pullDistance = 0;
                    if (state == RELEASE) {
                        // Padding 0 shows the whole header; moves are ignored until
                        // onRefreshComplete leaves REFRESHING.
                        setState(REFRESHING);
                        header.setPadding(0, 0, 0, 0);
                        // A listener must be set before the first release past the header's
                        // height, since it is called directly.
                        onRefreshListener.onRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    // The release of a pull is no tap on a row.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }

        // The cancelled event still goes to ListView, so it ends its own gesture handling without
        // a click.
        return super.onTouchEvent(event);
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }

        if (newState == REFRESHING) {
            arrow.clearAnimation();
            arrow.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            text.setText(ConfigurationManager.getString(StringKeys.RSS_LOADING));
        } else {
            arrow.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // The arrow turns to point up once releasing refreshes, and back down before.
            if (state == RELEASE || newState == RELEASE) {
                // Pivots at the arrow's centre. Entering RELEASE turns it from 0 to -180 degrees,
                // and leaving RELEASE turns it back from -180 to 0.
                RotateAnimation flip = new RotateAnimation(newState == RELEASE ? 0 : -180, newState == RELEASE ? -180 : 0,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                flip.setDuration(250);
                // Keeps the arrow at the end angle after the 250 ms rotation.
                flip.setFillAfter(true);
                arrow.startAnimation(flip);
            } else {
                // Entering PULL from REFRESHING or from the initial state drops any held rotation,
                // so the arrow shows as laid out.
                arrow.clearAnimation();
            }
            text.setText(ConfigurationManager.getString(newState == RELEASE ? StringKeys.RSS_REFRESH_RELEASE : StringKeys.RSS_REFRESH_PULL));
        }

        state = newState;
    }
}
