// Stand-in for XBanner's com.stx.xhb.androidx.holder.HolderCreator (xiaohaibin/XBanner, not served
// by Maven Central): makes the holder that inflates and fills the page of each view type.
package com.stx.xhb.androidx.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder(int viewType);

    int getViewType(int position);
}
