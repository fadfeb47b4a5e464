/*
 * Binds the match-header layout: a root ConstraintLayout with four guidelines, four images and
 * three text views. inflate creates the layout from LayoutIds.matchHeader and calls bind, which
 * looks up the eleven children by IntConstants ids in field order. The binding is built only if
 * none is missing; otherwise bind throws a NullPointerException naming the first id not found.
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
import androidx.constraintlayout.widget.Guideline;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MatchHeaderBinding implements ViewBinding {
  /**
   * The view handed to bind; it is the root itself, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The four guidelines are required just like visible views; bind fails if any of them is absent
   * from the layout.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  /**
   * Assigns the twelve views as given; bind is the code path that first confirms each one exists.
   */
  public MatchHeaderBinding(@NonNull ConstraintLayout rootLayout, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3,
      @NonNull ImageView image4, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView text3) {
    this.rootLayout = rootLayout;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MatchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is inflated without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the header's root instead of the parent; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.matchHeader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from the header layout and only reads the views under it.
   */
  @NonNull
  public static MatchHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // A failed check breaks out of this block to the throw below, with id left at the value that
    // was not found.
    missingId: {
      // Guidelines come first in the order, so a layout missing both a guideline and a text view
      // reports the guideline's id.
      id = IntConstants.guideline1Id;
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = IntConstants.guideline2Id;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = IntConstants.guideline3Id;
      Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = IntConstants.guideline4Id;
      Guideline guideline4 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      // A found view of the wrong type throws a ClassCastException here instead of the
      // missing-view exception.
      id = IntConstants.image1Id;
      ImageView image1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = IntConstants.image2Id;
      ImageView image2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = IntConstants.image3Id;
      ImageView image3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = IntConstants.image4Id;
      ImageView image4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      // The three text views are checked last, after all guidelines and images were found.
      id = IntConstants.text1Id;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = IntConstants.text2Id;
      TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = IntConstants.text3Id;
      TextView text3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so a header whose top view has another type
      // fails only after all eleven lookups succeeded.
      return new MatchHeaderBinding((ConstraintLayout) rootView, guideline1, guideline2, guideline3,
          guideline4, image1, image2, image3, image4, text1, text2, text3);
    }
    // Converts the failed id to its resource name for the message; an id unknown to the resources
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
