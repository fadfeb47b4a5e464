/*
 * Binds a player list item: the root ConstraintLayout, an avatar image and two text views. inflate
 * builds LayoutIds.playerItem and passes the root to bind, which finds the three children in order
 * and throws a NullPointerException naming the first missing id.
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

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public PlayerItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView avatarImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootLayout = rootLayout;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PlayerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the item's own root, which bind requires; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(LayoutIds.playerItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      id = IntConstants.avatarImageId;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // The title is found by itemTitleTextId, a constant separate from the titleTextId used by
      // TeamListBinding.
      id = IntConstants.itemTitleTextId;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IntConstants.subtitleTextId;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast only here, after all three children were found, so a non-ConstraintLayout
      // root throws a ClassCastException.
      return new PlayerItemBinding((ConstraintLayout) rootView, avatarImage, titleText,
          subtitleText);
    }
    // The id left from the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
