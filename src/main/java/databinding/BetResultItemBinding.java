/*
 * Ties the layout item_solme_via_result to typed fields: inflate inflates it and hands the root to
 * bind, which finds each of the seven children by id and passes them to the private constructor.
 * bind throws a NullPointerException naming the first id it cannot find, so a layout missing any
 * of these views fails at bind time rather than on later use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.sytavik.wbpalmstar.uex11818.R;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.textview.RandomNumberTextView;

/**
 * One prize row of the draw result list (res/layout/item_solme_via_result.xml): the title, the
 * numbers column (its number text first, then the tags), the head/tail rows and the two dividers.
 * Written by hand because the app's other BetResultItemBinding (app.binding) is a draw ball.
 */
public final class BetResultItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The root that bind casts to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout llNum;

  @NonNull
  public final RandomNumberTextView tvNum;

  @NonNull
  public final TextView tvBetResult;

  @NonNull
  public final LinearLayout llRight;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  private BetResultItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull LinearLayout llNum, @NonNull RandomNumberTextView tvNum,
      @NonNull TextView tvBetResult, @NonNull LinearLayout llRight, @NonNull View divider1,
      @NonNull View divider2) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.llNum = llNum;
    this.tvNum = tvNum;
    this.tvBetResult = tvBetResult;
    this.llRight = llRight;
    this.divider1 = divider1;
    this.divider2 = divider2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BetResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BetResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and added afterwards, so bind gets the item root itself; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_solme_via_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BetResultItemBinding bind(@NonNull View rootView) {
    // Holds the id last looked up, so the error can name the view that was missing.
    int id;
    // Any break leaves this labeled block past the return and reaches the error below.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.ll_num;
      LinearLayout llNum = ViewBindings.findChildViewById(rootView, id);
      if (llNum == null) {
        break missingId;
      }
      id = R.id.tv_num;
      RandomNumberTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }
      id = R.id.tv_bet_result;
      TextView tvBetResult = ViewBindings.findChildViewById(rootView, id);
      if (tvBetResult == null) {
        break missingId;
      }
      id = R.id.ll_right;
      LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }
      // The cast needs the root to be a LinearLayout; another root type throws ClassCastException.
      return new BetResultItemBinding((LinearLayout) rootView, tvTitle, llNum, tvNum, tvBetResult,
          llRight, divider1, divider2);
    }
    // getResourceName gives the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
