/*
 * Binds the settings_form layout: a linear-layout root plus thirty-one views found under it by id.
 * Among them are two radio buttons, a submit button, five FrameEditText inputs, several images and
 * constraint panels, a drawer layout, a navigation view, a fragment container, a progress bar, a
 * toolbar and several texts. The inflate overloads inflate the layout and pass the root to bind,
 * which can also take a view inflated elsewhere. bind walks the lookups in a fixed order and casts
 * the root partway through. It builds the binding only when every step succeeds; otherwise it
 * throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText;

import app.constants.IntConstants;
import app.constants.LayoutIds;

public final class SettingsFormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * Filled from the view under IntConstants.menu_icon, the same constant MainDrawerBinding uses
   * for its menu icon.
   */
  @NonNull
  public final ImageView logoView;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final RadioButton secondRadio;

  /**
   * Holds the view found under IntConstants.content_container, which must be a RelativeLayout for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final View dividerView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * FrameEditText is a class from a separate package. bind only checks that the view under
   * name_edit is one, and the five edit fields are looked up one after another in the order name,
   * phone, email, address, note.
   */
  @NonNull
  public final FrameEditText nameEdit;

  @NonNull
  public final FrameEditText phoneEdit;

  @NonNull
  public final FrameEditText emailEdit;

  @NonNull
  public final FrameEditText addressEdit;

  @NonNull
  public final FrameEditText noteEdit;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final ImageView galleryIcon;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusText;

  /**
   * Not looked up by id: bind fills it with the root view itself, so in a binding built by bind it
   * is the same LinearLayout as rootLayout.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final ConstraintLayout footerPanel;

  /**
   * Stores the views as given, without checks; bind passes only views whose lookups succeeded.
   */
  public SettingsFormBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout headerLayout, @NonNull ImageView logoView,
      @NonNull RadioButton firstRadio, @NonNull Button submitButton,
      @NonNull RadioButton secondRadio, @NonNull RelativeLayout relativeLayout,
      @NonNull ConstraintLayout leftPanel, @NonNull ConstraintLayout rightPanel,
      @NonNull View dividerView, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameEditText nameEdit, @NonNull FrameEditText phoneEdit,
      @NonNull FrameEditText emailEdit, @NonNull FrameEditText addressEdit,
      @NonNull FrameEditText noteEdit, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView avatarView, @NonNull ImageView photoView, @NonNull ImageView cameraIcon,
      @NonNull ImageView galleryIcon, @NonNull NavigationView navigationView,
      @NonNull ProgressBar progressBar, @NonNull ImageView statusIcon, @NonNull TextView statusText,
      @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout bottomPanel,
      @NonNull Toolbar toolbar, @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull TextView hintView, @NonNull TextView errorView,
      @NonNull ConstraintLayout footerPanel) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.logoView = logoView;
    this.firstRadio = firstRadio;
    this.submitButton = submitButton;
    this.secondRadio = secondRadio;
    this.relativeLayout = relativeLayout;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.dividerView = dividerView;
    this.drawerLayout = drawerLayout;
    this.nameEdit = nameEdit;
    this.phoneEdit = phoneEdit;
    this.emailEdit = emailEdit;
    this.addressEdit = addressEdit;
    this.noteEdit = noteEdit;
    this.fragmentContainer = fragmentContainer;
    this.avatarView = avatarView;
    this.photoView = photoView;
    this.cameraIcon = cameraIcon;
    this.galleryIcon = galleryIcon;
    this.navigationView = navigationView;
    this.progressBar = progressBar;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.contentLayout = contentLayout;
    this.bottomPanel = bottomPanel;
    this.toolbar = toolbar;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.hintView = hintView;
    this.errorView = errorView;
    this.footerPanel = footerPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; addView attaches afterwards, and with
    // attachToParent true a null parent makes that call throw.
    View root = inflater.inflate(LayoutIds.settings_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IntConstants.header_container;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = IntConstants.menu_icon;
      // A view of another class under this id throws ClassCastException at the assignment, because
      // findChildViewById returns a generic type inferred from the target.
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = IntConstants.first_radio;
      // The two radio buttons are found separately, with the submit button looked up between them;
      // bind neither groups them nor reads any selection.
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = IntConstants.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = IntConstants.second_radio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = IntConstants.content_container;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = IntConstants.left_panel;
      ConstraintLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = IntConstants.right_panel;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = IntConstants.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = IntConstants.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = IntConstants.name_edit;
      FrameEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = IntConstants.phone_edit;
      FrameEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = IntConstants.email_edit;
      FrameEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = IntConstants.address_edit;
      FrameEditText addressEdit = ViewBindings.findChildViewById(rootView, id);
      if (addressEdit == null) {
        break missingId;
      }

      id = IntConstants.note_edit;
      FrameEditText noteEdit = ViewBindings.findChildViewById(rootView, id);
      if (noteEdit == null) {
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

      id = IntConstants.photo;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = IntConstants.camera_icon;
      ImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = IntConstants.gallery_icon;
      ImageView galleryIcon = ViewBindings.findChildViewById(rootView, id);
      if (galleryIcon == null) {
        break missingId;
      }

      id = IntConstants.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = IntConstants.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IntConstants.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = IntConstants.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast only after the first twenty-four lookups. A view missing among those is
      // reported with the missing-view message. If those views are present but the root is not a
      // LinearLayout, ClassCastException is thrown here before bottom_panel and the rest are
      // checked.
      LinearLayout root = (LinearLayout) rootView;

      // Reuses the cast root instead of searching by id.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // Lookups resume after the cast, so failures from here on are reported only once the root
      // has passed the LinearLayout check.
      id = IntConstants.bottom_panel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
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

      id = IntConstants.subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IntConstants.hint;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = IntConstants.error_text;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = IntConstants.footer_panel;
      // The last lookup: reaching the return below requires all thirty-one lookups and the root
      // cast to have succeeded.
      ConstraintLayout footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. contentLayout receives the
      // same root that fills the first position.
      return new SettingsFormBinding(root, headerLayout, logoView, firstRadio, submitButton,
          secondRadio, relativeLayout, leftPanel, rightPanel, dividerView, drawerLayout, nameEdit,
          phoneEdit, emailEdit, addressEdit, noteEdit, fragmentContainer, avatarView, photoView,
          cameraIcon, galleryIcon, navigationView, progressBar, statusIcon, statusText,
          contentLayout, bottomPanel, toolbar, titleView, subtitleView, hintView, errorView,
          footerPanel);
    }
    // id keeps the value assigned just before the failing break. For example, with the hint and
    // error texts both missing, the break at the hint lookup leaves id at IntConstants.hint, and
    // only that resource name follows the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
