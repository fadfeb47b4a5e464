/*
 * Binds a team-list layout: a root ConstraintLayout holding three nested score rows, a card, an
 * icon, three linear layouts, a RecyclerView and a title. bind looks up each child by an
 * IntConstants id in order. For the three rows it also calls ScoreRowBinding.bind on the found
 * view and keeps that nested binding instead of the raw view. Any child missing from rootView
 * stops the lookups and throws a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TeamListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * row1 to row3 hold nested bindings, not views; each wraps the view found by row1Id, row2Id or
   * row3Id.
   */
  @NonNull
  public final ScoreRowBinding row1;

  @NonNull
  public final ScoreRowBinding row2;

  @NonNull
  public final ScoreRowBinding row3;

  @NonNull
  public final MaterialCardView cardContainer;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final LinearLayout container1;

  @NonNull
  public final LinearLayout container2;

  @NonNull
  public final LinearLayout container3;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView titleText;

  /**
   * Takes the row bindings already built, so building one directly requires binding the three rows
   * first.
   */
  public TeamListBinding(@NonNull ConstraintLayout rootLayout, @NonNull ScoreRowBinding row1,
      @NonNull ScoreRowBinding row2, @NonNull ScoreRowBinding row3,
      @NonNull MaterialCardView cardContainer, @NonNull ImageView imageIcon,
      @NonNull LinearLayout container1, @NonNull LinearLayout container2,
      @NonNull LinearLayout container3, @NonNull RecyclerView recyclerList,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.cardContainer = cardContainer;
    this.imageIcon = imageIcon;
    this.container1 = container1;
    this.container2 = container2;
    this.container3 = container3;
    this.recyclerList = recyclerList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TeamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the list's own root for bind; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.teamList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      id = IntConstants.row1Id;
      View row1;
      ScoreRowBinding binding_row1;
      // Only the row's view is searched here; its inner views are left to ScoreRowBinding.bind.
      row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 != null) {
        // Runs before row2 is searched, so any exception thrown while binding the first row
        // propagates out of this method before later lookups.
        binding_row1 = ScoreRowBinding.bind(row1);
      }
      else {
        // Because this branch leaves the block, binding_row1 counts as definitely assigned after
        // the if, which the constructor call below relies on.
        break missingId;
      }

      id = IntConstants.row2Id;
      View row2;
      ScoreRowBinding binding_row2;
      row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 != null) {
        binding_row2 = ScoreRowBinding.bind(row2);
      }
      else {
        break missingId;
      }

      id = IntConstants.row3Id;
      View row3;
      ScoreRowBinding binding_row3;
      row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 != null) {
        binding_row3 = ScoreRowBinding.bind(row3);
      }
      else {
        break missingId;
      }

      // The lookups after the rows are direct casts, with no nested binding.
      id = IntConstants.cardContainerId;
      MaterialCardView cardContainer = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = IntConstants.imageIconId;
      ImageView imageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = IntConstants.container1Id;
      LinearLayout container1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = IntConstants.container2Id;
      LinearLayout container2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = IntConstants.container3Id;
      LinearLayout container3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = IntConstants.recyclerListId;
      // Only found here; this class sets no adapter or layout manager on it.
      RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = IntConstants.titleTextId;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The three nested bindings are passed in place of the row views, in the constructor's
      // parameter order.
      return new TeamListBinding((ConstraintLayout) rootView, binding_row1, binding_row2,
          binding_row3, cardContainer, imageIcon, container1, container2, container3, recyclerList,
          titleText);
    }
    // id still holds the lookup that failed, including a row whose own view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
