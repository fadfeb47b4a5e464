/*
 * Gives typed access to the views of the drawer main layout. inflate builds the tree from that
 * layout resource and passes the root to bind, which looks up each required child by id, casts it
 * to its expected type and stores the results in public final fields. Lookups run in a fixed order
 * inside a labelled block. The first one that returns null breaks out, and the method throws with
 * that view's resource name, so no binding is built with a missing view. The nav view header field
 * is not looked up; it is the root view itself.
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
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.UserIdentityContainerView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances only hold references. All view finding happens in bind, and every field is set once in
 * the constructor.
 */
public final class DrawerMainBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView avatarImage;

  public final RelativeLayout bottomLayout;

  public final DrawerLayout drawer;

  public final FragmentContainerView flMainContainer;

  public final RoundedImageView ivAvatar;

  public final ImageView ivAvatarBackground;

  public final NavigationView navView;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root here rather than
   * searching for a child.
   */
  public final LinearLayout navViewHeader;

  public final RecyclerView rvMenu;

  public final Toolbar toolbar;

  public final TextView tvCompanyName;

  public final TextView tvEmployeeEcode;

  public final TextView tvEmployeeLevel;

  public final TextView tvEmployeePo;

  public final TextView tvSystemVersion;

  public final UserIdentityContainerView userIdentityContainer;

  /**
   * Takes the views already found by bind, in field order. It does no checks, so any other caller
   * must pass matching views itself.
   */
  public DrawerMainBinding(LinearLayout rootView, ImageView avatarImage,
      RelativeLayout bottomLayout, DrawerLayout drawer,
      FragmentContainerView flMainContainer, RoundedImageView ivAvatar,
      ImageView ivAvatarBackground, NavigationView navView,
      LinearLayout navViewHeader, RecyclerView rvMenu, Toolbar toolbar,
      TextView tvCompanyName, TextView tvEmployeeEcode,
      TextView tvEmployeeLevel, TextView tvEmployeePo,
      TextView tvSystemVersion,
      UserIdentityContainerView userIdentityContainer) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.bottomLayout = bottomLayout;
    this.drawer = drawer;
    this.flMainContainer = flMainContainer;
    this.ivAvatar = ivAvatar;
    this.ivAvatarBackground = ivAvatarBackground;
    this.navView = navView;
    this.navViewHeader = navViewHeader;
    this.rvMenu = rvMenu;
    this.toolbar = toolbar;
    this.tvCompanyName = tvCompanyName;
    this.tvEmployeeEcode = tvEmployeeEcode;
    this.tvEmployeeLevel = tvEmployeeLevel;
    this.tvEmployeePo = tvEmployeePo;
    this.tvSystemVersion = tvSystemVersion;
    this.userIdentityContainer = userIdentityContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for resolving layout parameters and is told not to attach.
    // The explicit addView below does the attaching, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(LayoutIds.drawer_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMainBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order. When several views are missing, the error names the first one
      // in the sequence, here the avatar image.
      id = IntConstants.avatar_image;
      // Each cast assumes the layout declares that id with that view class. A different class
      // makes the cast throw ClassCastException rather than break out.
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IntConstants.bottom_layout;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = IntConstants.drawer;
      DrawerLayout drawer = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = IntConstants.fl_main_container;
      FragmentContainerView flMainContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (flMainContainer == null) {
        break missingId;
      }

      id = IntConstants.iv_avatar;
      RoundedImageView ivAvatar = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = IntConstants.iv_avatar_background;
      ImageView ivAvatarBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarBackground == null) {
        break missingId;
      }

      id = IntConstants.nav_view;
      NavigationView navView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // The header is taken from the root itself instead of by id, so this step never breaks out
      // and leaves id unchanged.
      LinearLayout navViewHeader = (LinearLayout) rootView;

      id = IntConstants.rv_menu;
      RecyclerView rvMenu = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvMenu == null) {
        break missingId;
      }

      id = IntConstants.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IntConstants.tv_company_name;
      TextView tvCompanyName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = IntConstants.tv_employee_ecode;
      TextView tvEmployeeEcode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeEcode == null) {
        break missingId;
      }

      id = IntConstants.tv_employee_level;
      TextView tvEmployeeLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeLevel == null) {
        break missingId;
      }

      id = IntConstants.tv_employee_po;
      TextView tvEmployeePo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeePo == null) {
        break missingId;
      }

      id = IntConstants.tv_system_version;
      TextView tvSystemVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSystemVersion == null) {
        break missingId;
      }

      id = IntConstants.user_identity_container;
      UserIdentityContainerView userIdentityContainer = (UserIdentityContainerView) ViewBindings.findChildViewById(rootView, id);
      if (userIdentityContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The root is cast to LinearLayout,
      // which must match the layout's top element.
      return new DrawerMainBinding((LinearLayout) rootView, avatarImage, bottomLayout, drawer,
          flMainContainer, ivAvatar, ivAvatarBackground, navView, navViewHeader, rvMenu, toolbar,
          tvCompanyName, tvEmployeeEcode, tvEmployeeLevel, tvEmployeePo, tvSystemVersion,
          userIdentityContainer);
    }
    // getResourceName turns the numeric id held in id into its resource name for the message. For
    // example, if every view before the menu list exists but rv_menu does not, the message names
    // the rv_menu id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
