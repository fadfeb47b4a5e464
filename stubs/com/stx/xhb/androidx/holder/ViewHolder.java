// Stand-in for XBanner's com.stx.xhb.androidx.holder.ViewHolder (xiaohaibin/XBanner, not served by
// Maven Central): the layout of a banner page and how a model is bound to the inflated view.
package com.stx.xhb.androidx.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position);
}
