/*
 * Wraps the recycler list layout. inflate builds the tree from that layout resource, and bind
 * looks up its single required list view by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding that provides access to the views of the recycler list layout.
 */
public final class RecyclerListBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final RecyclerView recyclerView;

  public RecyclerListBinding(RelativeLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. The addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // With one required view there is no labelled block. A null lookup throws at once with the
    // id's resource name.
    int id = IntConstants.rv_list;
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to RelativeLayout, so a layout with another top element throws
    // ClassCastException.
    return new RecyclerListBinding((RelativeLayout) rootView, recyclerView);
  }
}
