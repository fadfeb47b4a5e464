/*
 * Wraps the avatar_item layout in an object holding typed references to its constraint-layout
 * root, shaped avatar image, badge image, name text and divider. Both inflate methods end in bind,
 * which can also be called directly on a view inflated elsewhere. bind looks the four children up
 * by id in a fixed order and returns a binding only when every one is found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.constants.IntConstants;
import app.constants.LayoutIds;

public final class AvatarItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ShapeableImageView avatarView;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final View dividerView;

  public AvatarItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ShapeableImageView avatarView, @NonNull ImageView badgeView,
      @NonNull TextView nameView, @NonNull View dividerView) {
    this.rootLayout = rootLayout;
    this.avatarView = avatarView;
    this.badgeView = badgeView;
    this.nameView = nameView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AvatarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false lets the inflater build layout params for that parent
    // without attaching the view; addView below does the attaching. When attachToParent is true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(LayoutIds.avatar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IntConstants.item_avatar;
      ShapeableImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = IntConstants.item_badge;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = IntConstants.item_name;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = IntConstants.item_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new AvatarItemBinding((ConstraintLayout) rootView, avatarView, badgeView, nameView,
          dividerView);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, with
    // the badge absent the message ends with the resource name of item_badge, even if the name and
    // divider are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
