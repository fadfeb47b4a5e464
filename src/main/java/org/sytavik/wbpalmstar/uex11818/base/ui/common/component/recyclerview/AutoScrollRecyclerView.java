/*
 * A RecyclerView that scrolls itself in steps, driven by a Handler message that re-queues itself.
 * startAutoScroll queues one delayed message, and each handled message queues the next before
 * scrolling, so steps continue until stopAutoScroll removes the pending message. Hitting the right
 * edge jumps back to position 0. Detaching pauses the loop, and reattaching resumes it only if it
 * was running.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppStyleable;
import app.util.DimensionUtils;

public class AutoScrollRecyclerView extends RecyclerView {
	private static final int START_AUTO_SCROLL = 1480;
    public final Interpolator interpolator = new LinearInterpolator();
	public int scrollDistance;
	public int scrollStep;
	public final int scrollDuration = 250;

	public Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The next tick is queued before this step scrolls. The smooth scroll moves scrollStep
			// on both axes.
			if (msg.what == START_AUTO_SCROLL) {
				startAutoScroll();
				smoothScrollBy(scrollStep, scrollStep, interpolator, scrollDuration);
			}
		}
	};

	public AutoScrollRecyclerView(Context context) {
		this(context, null);
	}

	public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// When there is nothing left to scroll toward the right, the list jumps back to
				// the first item so the cycle repeats.
				if (!recyclerView.canScrollHorizontally(1)) {
					scrollToPosition(0);
				}
			}
		});
	}

	public void readAttributes(AttributeSet attrs) {
		Resources.Theme theme = getContext().getTheme();
		TypedArray a = theme.obtainStyledAttributes(attrs, AppStyleable.AutoScrollRecyclerView, 0, 0);

		try {
			// The value falls back to 50dp when the attribute is unset. scrollStep is a quarter of
			// it, so 100px gives 25px per tick.
			scrollDistance = a.getDimensionPixelSize(AppStyleable.AutoScrollRecyclerView_scrollDistance, (int) DimensionUtils.INSTANCE.dpToPixels(50f, getContext()));
			scrollStep = scrollDistance / 4;

		} finally {
			a.recycle();
		}
	}

	/**
	 * 开始自动滚动
	 */
	public void startAutoScroll() {
		// 每次滚动前，必须把消息队列里的消息移除，使消息队列只有一条消息，避免庞大的消息队列影响性能甚至oom
		stopAutoScroll();
		// The delay equals the animation duration, so each step begins as the previous one ends.
		autoScrollHandler.sendEmptyMessageDelayed(START_AUTO_SCROLL, scrollDuration);
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		autoScrollHandler.removeMessages(START_AUTO_SCROLL);
	}

	/**
	 * This is set on detach and consumed on the next attach.
	 */
	private boolean resumeAutoScrollOnAttach;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeAutoScrollOnAttach) {
			resumeAutoScrollOnAttach = false;
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The pending tick must be checked before stopAutoScroll clears it, or the flag would
		// always be false.
		resumeAutoScrollOnAttach = autoScrollHandler.hasMessages(START_AUTO_SCROLL);
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	/**
	 * The list never takes a gesture away from its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return false;
	}


	public interface OnEndListener{
	}

	public void setOnEndListener(OnEndListener onEndListener){
	}
}
