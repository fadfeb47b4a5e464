/*
 * Binds the profile header layout, a LinearLayout root with two icons, an info container, two text
 * views and one nested sub-layout. inflate creates the views and passes the root to bind. bind
 * finds the sub-layout's view and wraps it in its own binding before searching the other five IDs,
 * so the holder exposes that section as a binding object rather than a bare view. An absent view
 * stops binding with a NullPointerException naming its resource.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.constants.LayoutIds;
import app.config.ViewIds;

/**
 * View binding for ProfileHeaderBinding
 */
public final class ProfileHeaderBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final android.widget.LinearLayout rootView;

  /**
   * Holds a nested binding built from the view with ViewIds.statusTagLayout, so that section's
   * children are reached through this object.
   */
  @NonNull
  public final ViewHomeMenuInnerBinding statusTagBinding;

  @NonNull
  public final android.widget.ImageView leftIcon;

  @NonNull
  public final android.widget.ImageView rightIcon;

  @NonNull
  public final android.widget.LinearLayout infoLayout;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.TextView subtitleText;

  public ProfileHeaderBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull ViewHomeMenuInnerBinding statusTagBinding,
      @NonNull android.widget.ImageView leftIcon, @NonNull android.widget.ImageView rightIcon,
      @NonNull android.widget.LinearLayout infoLayout, @NonNull android.widget.TextView titleText,
      @NonNull android.widget.TextView subtitleText) {
    this.rootView = rootView;
    this.statusTagBinding = statusTagBinding;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned; a non-null parent only supplies its
    // layout parameters.
    View root = inflater.inflate(LayoutIds.profileHeader, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.statusTagLayout;
      // Fetched as a plain View because it is handed to the nested binding's bind method instead
      // of being stored directly.
      View statusTagBinding = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusTagBinding == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown from this nested bind
      // propagates unchanged and leftIcon and the later IDs are not checked.
      ViewHomeMenuInnerBinding _statusTagBinding = ViewHomeMenuInnerBinding.bind(statusTagBinding);

      // From here each ID is stored before its search, so after a break id names the first of the
      // five views that is absent.
      id = ViewIds.leftIcon;
      ImageView leftIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.rightIcon;
      ImageView rightIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.infoLayout;
      LinearLayout infoLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout; the
      // nested binding goes in its own field, not the view it came from.
      return new ProfileHeaderBinding((LinearLayout) rootView, _statusTagBinding, leftIcon,
          rightIcon, infoLayout, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
