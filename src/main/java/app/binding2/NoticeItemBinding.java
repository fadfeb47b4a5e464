/*
 * Holds a notice row's root and five child views, looked up once by id in bind. inflate builds the
 * row unattached, adds it to parent on request, then binds it, so both factories end in the same
 * lookup.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import res.R;

/**
 * Binding for a row of the vn skin's popup notices (item_vn_notice): the background, the
 * number, the title, the amount's sign and the amount.
 */
public final class NoticeItemBinding implements ViewBinding {
    /**
     * Public here as well as returned by getRoot.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final ImageView ivBg;
    @NonNull
    public final TextView tvIndex;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivAmountSymbol;
    @NonNull
    public final TextView tvAmount;

    private NoticeItemBinding(View rootView, ImageView ivBg, TextView tvIndex, TextView tvTitle, ImageView ivAmountSymbol, TextView tvAmount) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.tvIndex = tvIndex;
        this.tvTitle = tvTitle;
        this.ivAmountSymbol = ivAmountSymbol;
        this.tvAmount = tvAmount;
    }

    @NonNull
    public static NoticeItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the root takes layout params from parent but stays
        // the returned view; attaching, if asked, follows.
        View root = inflater.inflate(R.layout.item_vn_notice, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NoticeItemBinding bind(@NonNull View rootView) {
        // Every lookup is made under the row's root, so each id must exist in the layout of that
        // root.
        return new NoticeItemBinding(rootView, rootView.findViewById(R.id.iv_bg), rootView.findViewById(R.id.tv_index),
                rootView.findViewById(R.id.tv_title), rootView.findViewById(R.id.iv_amount_symbol), rootView.findViewById(R.id.tv_amount));
    }
}
