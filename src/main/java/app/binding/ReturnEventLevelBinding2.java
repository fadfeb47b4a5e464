/*
 * Each factory inflates or binds a ReturnEventLevelBinding and copies its root and eleven views
 * into fields of the same names. The two bindings therefore share one view tree, and the wrapped
 * binding object itself is not kept.
 */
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

/**
 * The level progress layout (res/layout/return_event_level.xml) as the ph theme's level fragment
 * binds it: the same views as ReturnEventLevelBinding, under this second name.
 */
public final class ReturnEventLevelBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewCurrentLevelBg;

  @NonNull
  public final TextView tvCurrentLevel;

  @NonNull
  public final View viewNextLevelBg;

  @NonNull
  public final TextView tvNextLevel;

  @NonNull
  public final ImageView ivProgressBg;

  @NonNull
  public final View viewProgressTrack;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final TextView tvBetAmount;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view the layout lists under
   * it.
   */
  @NonNull
  public final Group groupDistanceBetAmount;

  @NonNull
  public final TextView tvLevelReach;

  /**
   * Only the references are copied, so a change made through either binding shows in both.
   */
  private ReturnEventLevelBinding2(@NonNull ReturnEventLevelBinding binding) {
    this.rootLayout = binding.getRoot();
    this.tvTitle = binding.tvTitle;
    this.viewCurrentLevelBg = binding.viewCurrentLevelBg;
    this.tvCurrentLevel = binding.tvCurrentLevel;
    this.viewNextLevelBg = binding.viewNextLevelBg;
    this.tvNextLevel = binding.tvNextLevel;
    this.ivProgressBg = binding.ivProgressBg;
    this.viewProgressTrack = binding.viewProgressTrack;
    this.ivProgress = binding.ivProgress;
    this.tvBetAmount = binding.tvBetAmount;
    this.groupDistanceBetAmount = binding.groupDistanceBetAmount;
    this.tvLevelReach = binding.tvLevelReach;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ReturnEventLevelBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller must add the root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReturnEventLevelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed through, so the wrapped binding's own handling of parent applies.
    return new ReturnEventLevelBinding2(ReturnEventLevelBinding.inflate(inflater, parent, attachToParent));
  }

  @NonNull
  public static ReturnEventLevelBinding2 bind(@NonNull View rootView) {
    // rootView must be the root of that same layout; the id lookups happen inside
    // ReturnEventLevelBinding.bind.
    return new ReturnEventLevelBinding2(ReturnEventLevelBinding.bind(rootView));
  }
}
