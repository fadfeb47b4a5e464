/*
 * Binds the main drawer layout, whose root is a CustomDrawerLayout, to its fragment containers,
 * navigation, scrolling, toolbar and overlay views. inflate creates the view tree and passes its
 * root to bind. bind searches twenty-four descendant IDs in a fixed order and stops at the first
 * absent one with a NullPointerException naming it. The root is not found by ID but cast directly,
 * and the resulting object fills both rootView and secondDrawerLayout. Every field is final and
 * set once, so the holder is a fixed snapshot of the tree it was built from.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.GameListView;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.GameBetDiffResultView;
import org.sytavik.wbpalmstar.uex11818.common.view.custom.LockableNestedScrollView;

import app.constants.LayoutIds;
import app.config.ViewIds;

/**
 * View binding for MainDrawerBinding2
 */
public final class MainDrawerBinding2 implements androidx.viewbinding.ViewBinding {
  /**
   * getRoot returns this; it is the same instance stored in secondDrawerLayout, because bind
   * passes the one cast root for both.
   */
  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout rootView;

  /**
   * The view with ViewIds.betResultView must be a GameBetDiffResultView or a subclass, or the cast
   * in bind throws ClassCastException.
   */
  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.GameBetDiffResultView betResultView;

  @NonNull
  public final android.widget.ImageView backgroundImage;

  /**
   * The eight FragmentContainerView fields are each found by their own ID, in order from top
   * through eighth, with the root cast placed between sixth and seventh.
   */
  @NonNull
  public final androidx.fragment.app.FragmentContainerView topFragmentContainer;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView secondFragmentContainer;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView thirdFragmentContainer;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView fourthFragmentContainer;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView fifthFragmentContainer;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView sixthFragmentContainer;

  /**
   * Not looked up by ID: bind casts the root itself, so this always refers to the same object as
   * rootView.
   */
  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout secondDrawerLayout;

  /**
   * Searched right after the root cast; a missing contentFrame is the first check that can fail
   * after the six fragment containers.
   */
  @NonNull
  public final android.widget.FrameLayout contentFrame;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView seventhFragmentContainer;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView eighthFragmentContainer;

  @NonNull
  public final android.widget.ImageView firstIconImage;

  @NonNull
  public final android.widget.ImageView secondIconImage;

  @NonNull
  public final android.widget.ImageView thirdIconImage;

  /**
   * Typed as plain View, and bind applies no cast, so any view type with ViewIds.firstDividerView
   * satisfies it.
   */
  @NonNull
  public final android.view.View firstDividerView;

  @NonNull
  public final android.view.View secondDividerView;

  @NonNull
  public final android.widget.LinearLayout bottomLayout;

  @NonNull
  public final com.google.android.material.navigation.NavigationView navigationView;

  /**
   * The view with ViewIds.scrollContainer must be a LockableNestedScrollView or a subclass.
   */
  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.common.view.custom.LockableNestedScrollView scrollContainer;

  /**
   * The view with ViewIds.refreshLayout must be a SmartRefreshLayout or a subclass, or the cast in
   * bind fails.
   */
  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * Plain View like the dividers; bind only checks that a view with this ID exists.
   */
  @NonNull
  public final android.view.View firstOverlayView;

  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.GameListView gameListView;

  @NonNull
  public final android.view.View secondOverlayView;

  /**
   * Takes twenty-six arguments in field order and checks none of them; bind supplies the same
   * object as the first and tenth argument.
   */
  public MainDrawerBinding2(
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout rootView,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.GameBetDiffResultView betResultView,
      @NonNull android.widget.ImageView backgroundImage,
      @NonNull androidx.fragment.app.FragmentContainerView topFragmentContainer,
      @NonNull androidx.fragment.app.FragmentContainerView secondFragmentContainer,
      @NonNull androidx.fragment.app.FragmentContainerView thirdFragmentContainer,
      @NonNull androidx.fragment.app.FragmentContainerView fourthFragmentContainer,
      @NonNull androidx.fragment.app.FragmentContainerView fifthFragmentContainer,
      @NonNull androidx.fragment.app.FragmentContainerView sixthFragmentContainer,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout secondDrawerLayout,
      @NonNull android.widget.FrameLayout contentFrame,
      @NonNull androidx.fragment.app.FragmentContainerView seventhFragmentContainer,
      @NonNull androidx.fragment.app.FragmentContainerView eighthFragmentContainer,
      @NonNull android.widget.ImageView firstIconImage,
      @NonNull android.widget.ImageView secondIconImage, @NonNull android.widget.ImageView thirdIconImage,
      @NonNull android.view.View firstDividerView, @NonNull android.view.View secondDividerView,
      @NonNull android.widget.LinearLayout bottomLayout,
      @NonNull com.google.android.material.navigation.NavigationView navigationView,
      @NonNull org.sytavik.wbpalmstar.uex11818.common.view.custom.LockableNestedScrollView scrollContainer,
      @NonNull com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout,
      @NonNull androidx.appcompat.widget.Toolbar toolbar,
      @NonNull android.view.View firstOverlayView,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.GameListView gameListView,
      @NonNull android.view.View secondOverlayView) {
    this.rootView = rootView;
    this.betResultView = betResultView;
    this.backgroundImage = backgroundImage;
    this.topFragmentContainer = topFragmentContainer;
    this.secondFragmentContainer = secondFragmentContainer;
    this.thirdFragmentContainer = thirdFragmentContainer;
    this.fourthFragmentContainer = fourthFragmentContainer;
    this.fifthFragmentContainer = fifthFragmentContainer;
    this.sixthFragmentContainer = sixthFragmentContainer;
    this.secondDrawerLayout = secondDrawerLayout;
    this.contentFrame = contentFrame;
    this.seventhFragmentContainer = seventhFragmentContainer;
    this.eighthFragmentContainer = eighthFragmentContainer;
    this.firstIconImage = firstIconImage;
    this.secondIconImage = secondIconImage;
    this.thirdIconImage = thirdIconImage;
    this.firstDividerView = firstDividerView;
    this.secondDividerView = secondDividerView;
    this.bottomLayout = bottomLayout;
    this.navigationView = navigationView;
    this.scrollContainer = scrollContainer;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.firstOverlayView = firstOverlayView;
    this.gameListView = gameListView;
    this.secondOverlayView = secondOverlayView;
  }

  /**
   * Narrowed to CustomDrawerLayout, so callers can use drawer methods on the root without casting.
   */
  @Override
  @NonNull
  public org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root has no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, is returned and then bound;
    // attaching is left to the explicit addView.
    View root = inflater.inflate(LayoutIds.mainDrawer, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerBinding2 bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break the message names the first
    // absent view.
    int id;
    missingId: {
      // findChildViewById searches only below rootView and returns null when nothing matches; the
      // cast then fails only if a match has another type.
      id = ViewIds.betResultView;
      GameBetDiffResultView betResultView = (GameBetDiffResultView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (betResultView == null) {
        break missingId;
      }

      id = ViewIds.backgroundImage;
      ImageView backgroundImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = ViewIds.topFragmentContainer;
      FragmentContainerView topFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.secondFragmentContainer;
      FragmentContainerView secondFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.thirdFragmentContainer;
      FragmentContainerView thirdFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.fourthFragmentContainer;
      FragmentContainerView fourthFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.fifthFragmentContainer;
      FragmentContainerView fifthFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifthFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.sixthFragmentContainer;
      FragmentContainerView sixthFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sixthFragmentContainer == null) {
        break missingId;
      }

      // Sits between two lookups and leaves id unchanged. If the root is not a CustomDrawerLayout,
      // a ClassCastException escapes instead of the missing-view message, and contentFrame and
      // later IDs are never searched.
      CustomDrawerLayout secondDrawerLayout = (CustomDrawerLayout) rootView;

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.seventhFragmentContainer;
      FragmentContainerView seventhFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seventhFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.eighthFragmentContainer;
      FragmentContainerView eighthFragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (eighthFragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.firstIconImage;
      ImageView firstIconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstIconImage == null) {
        break missingId;
      }

      id = ViewIds.secondIconImage;
      ImageView secondIconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondIconImage == null) {
        break missingId;
      }

      id = ViewIds.thirdIconImage;
      ImageView thirdIconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdIconImage == null) {
        break missingId;
      }

      id = ViewIds.firstDividerView;
      // No cast on this lookup: a null result breaks out, and any non-null view is accepted as is.
      View firstDividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstDividerView == null) {
        break missingId;
      }

      id = ViewIds.secondDividerView;
      View secondDividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondDividerView == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      LinearLayout bottomLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.navigationView;
      NavigationView navigationView = (NavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // By this point nineteen lookups have passed; if scrollContainer is absent, id holds
      // ViewIds.scrollContainer and refreshLayout and the rest are skipped.
      id = ViewIds.scrollContainer;
      LockableNestedScrollView scrollContainer = (LockableNestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = ViewIds.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.firstOverlayView;
      View firstOverlayView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstOverlayView == null) {
        break missingId;
      }

      // A view with this ID that is not a GameListView causes a ClassCastException, not the
      // NullPointerException used for absent views.
      id = ViewIds.gameListView;
      GameListView gameListView = (GameListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gameListView == null) {
        break missingId;
      }

      // Last lookup; if only secondOverlayView is absent, the message names
      // ViewIds.secondOverlayView after all twenty-three earlier checks have passed.
      id = ViewIds.secondOverlayView;
      View secondOverlayView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondOverlayView == null) {
        break missingId;
      }

      // The cast root is passed twice, as rootView and as secondDrawerLayout, so both fields refer
      // to one instance.
      return new MainDrawerBinding2(secondDrawerLayout, betResultView, backgroundImage, topFragmentContainer, secondFragmentContainer, thirdFragmentContainer, fourthFragmentContainer, fifthFragmentContainer, sixthFragmentContainer, secondDrawerLayout, contentFrame, seventhFragmentContainer, eighthFragmentContainer, firstIconImage, secondIconImage, thirdIconImage, firstDividerView, secondDividerView, bottomLayout, navigationView, scrollContainer, refreshLayout, toolbar, firstOverlayView, gameListView, secondOverlayView);
    }
    // getResourceName gives the package:type/entry name for the failed ID; it throws
    // Resources.NotFoundException if the ID is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
