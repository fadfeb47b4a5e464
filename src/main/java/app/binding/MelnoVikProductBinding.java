package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBinding;
import org.sytavik.wbpalmstar.uex11818.R;

/**
 * The views of the voucher product sheet (layout dialog_melno_vik_product) under the one-letter
 * names MelnoVikProductDialog reads: b the close tap area, c the group of the price row, d the
 * points icon, e the close icon, f the unit icon, g the buy button, h the card, i the buy notice,
 * j the unit text, k the price, l the buy label, m the title, n the note.
 */
public final class MelnoVikProductBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final View b;
  @NonNull public final Group c;
  @NonNull public final ImageView d;
  @NonNull public final ImageView e;
  @NonNull public final ImageView f;
  @NonNull public final View g;
  @NonNull public final View h;
  @NonNull public final TextView i;
  @NonNull public final TextView j;
  @NonNull public final TextView k;
  @NonNull public final TextView l;
  @NonNull public final TextView m;
  @NonNull public final TextView n;

  private MelnoVikProductBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.b = rootView.findViewById(R.id.close_view);
    this.c = rootView.findViewById(R.id.group_submit_info);
    this.d = rootView.findViewById(R.id.iv_point);
    this.e = rootView.findViewById(R.id.iv_close);
    this.f = rootView.findViewById(R.id.iv_unit);
    this.g = rootView.findViewById(R.id.btn_buy);
    this.h = rootView.findViewById(R.id.card_bg);
    this.i = rootView.findViewById(R.id.tv_buy_info);
    this.j = rootView.findViewById(R.id.tv_unit);
    this.k = rootView.findViewById(R.id.tv_price);
    this.l = rootView.findViewById(R.id.tv_purchase);
    this.m = rootView.findViewById(R.id.tv_title);
    this.n = rootView.findViewById(R.id.tv_extra);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelnoVikProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_melno_vik_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new MelnoVikProductBinding((ConstraintLayout) root);
  }
}
