/*
 * Inflates or wraps the empty-state layout and holds its root ConstraintLayout and one message
 * TextView as final fields. Both inflate overloads end in bind, which looks up the message view by
 * id and throws a NullPointerException naming that id if it is absent, so a binding is returned
 * only when the view was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView messageText;

  /**
   * Stores the views as given without checks; bind is the path that verifies them against the
   * layout first.
   */
  public EmptyStateBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs; the parent still
    // supplies layout params, and attaching is done separately by addView.
    View root = inflater.inflate(LayoutIds.emptyState, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    // The id is kept so the failure below can name the missing view.
    int id;
    missingId: {
      id = IntConstants.messageTextId;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose top view is not a ConstraintLayout fails here
      // with a ClassCastException.
      return new EmptyStateBinding((ConstraintLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
