/*
 * Wraps the icon_row layout in an object holding its linear-layout root, a header layout, an icon
 * image and a title text. The inflate methods end in bind, which finds the three children by id in
 * order and throws naming the first one it cannot find. The root view fills two fields, rootLayout
 * and contentLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.constants.IntConstants;
import app.constants.LayoutIds;

public final class IconRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  public IconRowBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout headerLayout, @NonNull ImageView iconView,
      @NonNull TextView titleView) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static IconRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.icon_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Casting first means a root that is not a LinearLayout fails with a ClassCastException
      // before any child lookup runs, instead of producing the missing-view message.
      LinearLayout root = (LinearLayout) rootView;

      // No lookup is made here: contentLayout is the same object as root, so both fields refer to
      // one view.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = IntConstants.icon_row_header;
      // findChildViewById returns a generic type, so a view of another class under this id fails
      // at this assignment with a ClassCastException.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = IntConstants.icon_row_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IntConstants.icon_row_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new IconRowBinding(root, contentLayout, headerLayout, iconView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
