/*
 * Wraps the container layout's views in one object. inflate builds the view tree from the
 * container layout resource and hands its root to bind. bind finds the included sub-layout and the
 * frame container, wraps the sub-layout in its own IncludedLayoutBinding, and stores the results
 * in final fields. If a view is missing, bind throws instead of returning a partial binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding that provides access to the views of the container layout.
 */
public final class ContainerBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final IncludedLayoutBinding includedLayout;

  public final FrameLayout fragmentContainer;

  public ContainerBinding(LinearLayout rootView,
      IncludedLayoutBinding includedLayout,FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.includedLayout = includedLayout;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater use parent's layout
    // parameters without adding the view. Attaching is done separately below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    missingId: {
      id = IntConstants.included_layout;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      IncludedLayoutBinding binding = IncludedLayoutBinding.bind(includedLayout);

      id = IntConstants.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type throws
      // ClassCastException.
      return new ContainerBinding((LinearLayout) rootView, binding,fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
