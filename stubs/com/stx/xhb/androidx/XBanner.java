// Stand-in for XBanner's com.stx.xhb.androidx.XBanner (xiaohaibin/XBanner, not served by Maven
// Central): a banner that shows one page a model, each inflated from the layout given with the
// data and filled by the loadImage adapter, turns to the next page on a timer when autoplay is on
// (wrapping round when hand loop is on) and reports taps on a page to the item click listener.
// With a holder creator, each page is inflated from its holder's layout and bound by the holder;
// page changes are reported to the page change listener.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long AUTO_PLAY_INTERVAL = 5000L;

    private final List<Object> models = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay = true;
    private boolean handLoop = true;
    private int current;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                int next = current + 1;
                if (next >= pages.size()) {
                    if (!handLoop) {
                        return;
                    }
                    next = 0;
                }
                showPage(next);
            }
            scheduleAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        for (int i = 0; i < pages.size(); i++) {
            adapter.loadBanner(this, models.get(i), pages.get(i), i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlay) {
        this.autoPlay = autoPlay;
        scheduleAutoPlay();
    }

    public void setHandLoop(boolean handLoop) {
        this.handLoop = handLoop;
    }

    public void setBannerData(int layoutResId, List<?> data) {
        fillPages(data, layoutResId, null);
    }

    public void setBannerData(List<?> data, HolderCreator<?> creator) {
        fillPages(data, 0, creator);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fillPages(List<?> data, int layoutResId, HolderCreator<?> creator) {
        removeAllViews();
        pages.clear();
        models.clear();
        if (data != null) {
            models.addAll(data);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            ViewHolder holder = creator == null ? null : creator.createViewHolder(creator.getViewType(i));
            View page = inflater.inflate(holder == null ? layoutResId : holder.getLayoutId(), this, false);
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(XBanner.this, models.get(position), v, position);
                }
            });
            pages.add(page);
            addView(page);
            if (holder != null) {
                holder.onBind(page, models.get(i), i);
            } else if (adapter != null) {
                adapter.loadBanner(this, models.get(i), page, i);
            }
        }
        current = 0;
        showPage(0);
        scheduleAutoPlay();
    }

    public int getRealCount() {
        return models.size();
    }

    public void startAutoPlay() {
        scheduleAutoPlay();
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    public void setSlideScrollMode(int slideScrollMode) {
        setOverScrollMode(slideScrollMode);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        if (pageChangeListener != null && !pages.isEmpty()) {
            pageChangeListener.onPageSelected(position);
        }
    }

    private void scheduleAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (autoPlay && pages.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
