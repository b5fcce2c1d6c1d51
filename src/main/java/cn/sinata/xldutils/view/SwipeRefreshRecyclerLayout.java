/*
 * A FrameLayout that wraps a RecyclerView, a top spinner and a bottom text. Pull-to-refresh is
 * detected by intercepting touches: a downward drag from the list's top takes over the gesture,
 * and releasing it calls onRefresh. Load-more comes from the scroll listener reaching the end and
 * calls onLoadMore. The flags mRefreshing and loadingMore keep the two from overlapping, and
 * setRefreshing(false) clears both.
 */
package cn.sinata.xldutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.R;

/**
 * A RecyclerView that refreshes when pulled down at its top and asks for the next page when scrolled
 * to its end (as the mode allows). Both end when the caller sets refreshing to false; a text under
 * the list (setLoadMoreText) tells "no more" or "no data".
 */
public class SwipeRefreshRecyclerLayout extends FrameLayout {

    /**
     * Top allows pull-to-refresh, Bottom allows load-more, and Both allows both and is the
     * default.
     */
    public enum Mode { None, Top, Bottom, Both }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Also used to tell the text the layout set itself from one the caller set.
     */
    private static final String LOADING = "加载中...";

    public RecyclerView mRecyclerView;
    private final ProgressBar mRefreshView;
    private final TextView mLoadMoreView;
    private Mode mode = Mode.Both;
    private OnRefreshListener onRefreshListener;
    private boolean mRefreshing;
    private boolean loadingMore;
    /**
     * True from the moment a drag qualifies as a pull until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean pulling;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshRecyclerLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xld_swipe_refresh_recycler, this, true);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshView = findViewById(R.id.mRefreshView);
        mLoadMoreView = findViewById(R.id.mLoadMoreView);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default, which setLayoutManager can replace.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy above 0 means the content is moving up, and canScrollVertically(1) being
                // false means the end is reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
            }
        });
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return mRefreshing || loadingMore;
    }

    /** The same as isRefreshing(), for the callers that write lvList.refreshing. */
    public boolean getRefreshing() {
        return isRefreshing();
    }

    /** true shows the refresh spinner; false ends a refresh or a page load. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mRefreshView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            setLoadMoreText("");
        } else {
            // Only the layout's own loading text is cleared, so a "no more" text the caller set
            // before this call stays.
            if (loadingMore && LOADING.contentEquals(mLoadMoreView.getText())) setLoadMoreText("");
            loadingMore = false;
        }
    }

    public void setLoadMoreText(String text) {
        mLoadMoreView.setText(text);
        mLoadMoreView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadMore() {
        // One page load runs at a time, and none runs during a refresh.
        if ((mode == Mode.Bottom || mode == Mode.Both) && !mRefreshing && !loadingMore && onRefreshListener != null) {
            loadingMore = true;
            setLoadMoreText(LOADING);
            onRefreshListener.onLoadMore();
        }
    }

    private boolean canPull() {
        // No new pull starts while a refresh or page load is running.
        return (mode == Mode.Top || mode == Mode.Both) && !mRefreshing && !loadingMore && onRefreshListener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Each gesture starts afresh from where the finger went down.
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && !mRecyclerView.canScrollVertically(-1)) {
            // Needs a downward move past the touch slop with the list at its top. From then on,
            // returning true takes the gesture from the RecyclerView.
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ordinary touches fall through to FrameLayout.
        if (!pulling) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            // The release must be more than four slops below the start, e.g. over 96 px with a 24
            // px slop. canPull() is checked again in case state changed during the drag. A cancel
            // ends the pull without refreshing.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > touchSlop * 4 && canPull()) {
                setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        }
        return true;
    }
}
