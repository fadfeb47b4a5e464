/*
 * Binds the main_drawer layout: a linear-layout root plus nine views found under it by id, namely
 * a menu icon, a content area, a drawer layout, a fragment container, an avatar image, a
 * navigation view, a header layout, a toolbar and a title text. The inflate overloads inflate the
 * layout and hand the root to bind, which can also take a view inflated elsewhere. bind resolves
 * the children in a fixed order and builds the binding only when all are present; otherwise it
 * throws with the resource name of the first id that was missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import app.constants.IntConstants;
import app.constants.LayoutIds;

public final class MainDrawerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView menuIconView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleView;

  public MainDrawerBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView menuIconView,
      @NonNull RelativeLayout contentLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView avatarView,
      @NonNull NavigationView navigationView, @NonNull LinearLayout headerLayout,
      @NonNull Toolbar toolbar, @NonNull TextView titleView) {
    this.rootLayout = rootLayout;
    this.menuIconView = menuIconView;
    this.contentLayout = contentLayout;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.avatarView = avatarView;
    this.navigationView = navigationView;
    this.headerLayout = headerLayout;
    this.toolbar = toolbar;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: the inflated root carries no container layout params, and the caller
    // must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout params; attaching happens through addView, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IntConstants.menu_icon;
      ImageView menuIconView = ViewBindings.findChildViewById(rootView, id);
      if (menuIconView == null) {
        break missingId;
      }

      id = IntConstants.content_container;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IntConstants.drawer_layout;
      // Each lookup narrows the generic result to the declared type at assignment, so a view under
      // drawer_layout that is not a DrawerLayout throws ClassCastException here rather than
      // reaching the missing-view path.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = IntConstants.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = IntConstants.avatar;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = IntConstants.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = IntConstants.drawer_header;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = IntConstants.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IntConstants.toolbar_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root of the wrong class
      // surfaces as a ClassCastException only when every child is present.
      return new MainDrawerBinding((LinearLayout) rootView, menuIconView, contentLayout, drawerLayout,
          fragmentContainer, avatarView, navigationView, headerLayout, toolbar, titleView);
    }
    // id holds the constant set just before the failing break. For example, a missing toolbar
    // leaves id at IntConstants.toolbar, and the message names that resource even if toolbar_title
    // is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
