/*
 * Binds the page_header layout: a constraint-layout root, a frame layout, a relative layout, title
 * and subtitle texts, and a footer whose views are bound separately through FooterBinding. bind
 * finds each child by id in order. The footer view is found like the others and then handed to
 * FooterBinding.bind, so this binding holds a nested binding rather than a plain view. Any lookup
 * that fails makes bind throw with the first missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.constants.IntConstants;
import app.constants.LayoutIds;

public final class PageHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final FooterBinding footerBinding;

  public PageHeaderBinding(@NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frameLayout,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull FooterBinding footerBinding) {
    this.rootLayout = rootLayout;
    this.frameLayout = frameLayout;
    this.relativeLayout = relativeLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerBinding = footerBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.page_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IntConstants.frame_container;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = IntConstants.header_container;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = IntConstants.page_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IntConstants.page_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IntConstants.footer;
      // Typed as plain View because only its presence is checked here; FooterBinding.bind below
      // resolves what lies inside it.
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }
      // Runs only after the footer view is known to exist. Any exception thrown inside
      // FooterBinding.bind passes straight out of this method instead of going through the
      // missing-view message below.
      FooterBinding footerBinding = FooterBinding.bind(footerView);

      return new PageHeaderBinding((ConstraintLayout) rootView, frameLayout, relativeLayout,
          titleView, subtitleView, footerBinding);
    }
    // For example, a missing subtitle breaks out with id equal to IntConstants.page_subtitle, so
    // the footer is never looked up or bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
