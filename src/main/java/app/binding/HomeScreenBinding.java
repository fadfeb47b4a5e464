/*
 * Gives typed access to the views of the home screen layout. inflate creates the tree from that
 * layout resource and hands its root to bind, which finds each required child by id in a fixed
 * order and casts it to its declared type. bind then passes the whole set to the constructor,
 * which stores them in public final fields. The first lookup that returns null breaks out of the
 * labelled block, and bind throws with that id's resource name, so a binding never exists with a
 * missing view. flRoot is the root itself, not a looked-up child.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner;

/**
 * Holds references only. There is no state beyond the fields, which are set once and never
 * reassigned.
 */
public final class HomeScreenBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ConstraintLayout clGuidePage;

  /**
   * Found by id like the other views, even though it is a ConstraintLayout helper rather than a
   * visible container.
   */
  public final Group clGuidePageGroup;

  public final ImageView clImageView;

  public final ImageView clImageViewSecond;

  public final LinearLayout container;

  public final NestedScrollView container2;

  /**
   * Same object as rootView, since bind casts the root here instead of searching for a child.
   */
  public final LinearLayout flRoot;

  public final RelativeLayout flRootGuidePage;

  public final RelativeLayout flRootGuidePageSecond;

  public final RecyclerView gridListView;

  public final RecyclerView gridListViewSecond;

  /**
   * Declared with the app's own spinner subclass, so bind's cast fails if the layout uses a plain
   * spinner at this id.
   */
  public final LimitPopupHeightSpinner spinner;

  public final TextView tvBottomText;

  public final TextView tvSaleDesc;

  public final TextView tvTitle;

  public final TextView tvTopProfitDesc;

  public final TextView tvTopText;

  public final TextView tvTotalDesc;

  public final TextView tvTotalNumber;

  public final TextView tvTotalNumberDesc;

  /**
   * Kept as a plain View because bind stores it without any cast.
   */
  public final View viewLine;

  /**
   * bind calls this with every view in field order. No argument is checked here.
   */
  public HomeScreenBinding(LinearLayout rootView, ConstraintLayout clGuidePage,
      Group clGuidePageGroup, ImageView clImageView,
      ImageView clImageViewSecond, LinearLayout container,
      NestedScrollView container2, LinearLayout flRoot,
      RelativeLayout flRootGuidePage, RelativeLayout flRootGuidePageSecond,
      RecyclerView gridListView, RecyclerView gridListViewSecond,
      LimitPopupHeightSpinner spinner, TextView tvBottomText,
      TextView tvSaleDesc, TextView tvTitle, TextView tvTopProfitDesc,
      TextView tvTopText, TextView tvTotalDesc, TextView tvTotalNumber,
      TextView tvTotalNumberDesc, View viewLine) {
    this.rootView = rootView;
    this.clGuidePage = clGuidePage;
    this.clGuidePageGroup = clGuidePageGroup;
    this.clImageView = clImageView;
    this.clImageViewSecond = clImageViewSecond;
    this.container = container;
    this.container2 = container2;
    this.flRoot = flRoot;
    this.flRootGuidePage = flRootGuidePage;
    this.flRootGuidePageSecond = flRootGuidePageSecond;
    this.gridListView = gridListView;
    this.gridListViewSecond = gridListViewSecond;
    this.spinner = spinner;
    this.tvBottomText = tvBottomText;
    this.tvSaleDesc = tvSaleDesc;
    this.tvTitle = tvTitle;
    this.tvTopProfitDesc = tvTopProfitDesc;
    this.tvTopText = tvTopText;
    this.tvTotalDesc = tvTotalDesc;
    this.tvTotalNumber = tvTotalNumber;
    this.tvTotalNumberDesc = tvTotalNumberDesc;
    this.viewLine = viewLine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are dropped and the caller
    // must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters during inflation. The addView below does the
    // attaching, so a null parent with attachToParent true fails there, before bind runs.
    View root = inflater.inflate(LayoutIds.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in the written order, and the first null one decides the error message. For
      // example, a layout missing both the guide page and the spinner reports the guide page id.
      id = IntConstants.cl_guide_page;
      ConstraintLayout clGuidePage = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clGuidePage == null) {
        break missingId;
      }

      id = IntConstants.cl_guide_page_group;
      Group clGuidePageGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (clGuidePageGroup == null) {
        break missingId;
      }

      id = IntConstants.cl_image_view;
      ImageView clImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clImageView == null) {
        break missingId;
      }

      id = IntConstants.cl_image_view_second;
      ImageView clImageViewSecond = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clImageViewSecond == null) {
        break missingId;
      }

      id = IntConstants.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IntConstants.container2;
      NestedScrollView container2 = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      // flRoot is the root cast, so this step sets no id and cannot break out. A root that is not
      // a LinearLayout throws ClassCastException here.
      LinearLayout flRoot = (LinearLayout) rootView;

      id = IntConstants.fl_root_guide_page;
      RelativeLayout flRootGuidePage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (flRootGuidePage == null) {
        break missingId;
      }

      id = IntConstants.fl_root_guide_page_second;
      RelativeLayout flRootGuidePageSecond = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (flRootGuidePageSecond == null) {
        break missingId;
      }

      id = IntConstants.grid_list_view;
      RecyclerView gridListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (gridListView == null) {
        break missingId;
      }

      id = IntConstants.grid_list_view_second;
      RecyclerView gridListViewSecond = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (gridListViewSecond == null) {
        break missingId;
      }

      id = IntConstants.spinner;
      // If the view at this id exists but is not this spinner class, the cast throws
      // ClassCastException instead of breaking out to the missing-id message.
      LimitPopupHeightSpinner spinner = (LimitPopupHeightSpinner) ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = IntConstants.tv_bottom_text;
      TextView tvBottomText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBottomText == null) {
        break missingId;
      }

      id = IntConstants.tv_sale_desc;
      TextView tvSaleDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSaleDesc == null) {
        break missingId;
      }

      id = IntConstants.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = IntConstants.tv_top_profit_desc;
      TextView tvTopProfitDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopProfitDesc == null) {
        break missingId;
      }

      id = IntConstants.tv_top_text;
      TextView tvTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopText == null) {
        break missingId;
      }

      id = IntConstants.tv_total_desc;
      TextView tvTotalDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDesc == null) {
        break missingId;
      }

      id = IntConstants.tv_total_number;
      TextView tvTotalNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalNumber == null) {
        break missingId;
      }

      id = IntConstants.tv_total_number_desc;
      TextView tvTotalNumberDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalNumberDesc == null) {
        break missingId;
      }

      id = IntConstants.view_line;
      // The only lookup without a cast, so any view class is accepted as the line.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. rootView is passed both as the root and as flRoot.
      return new HomeScreenBinding((LinearLayout) rootView, clGuidePage, clGuidePageGroup,
          clImageView, clImageViewSecond, container, container2, flRoot, flRootGuidePage,
          flRootGuidePageSecond, gridListView, gridListViewSecond, spinner, tvBottomText, tvSaleDesc,
          tvTitle, tvTopProfitDesc, tvTopText, tvTotalDesc, tvTotalNumber, tvTotalNumberDesc,
          viewLine);
    }
    // getResourceName maps the id of the failed lookup to its resource name. For example, if only
    // the view line is absent, the message names that last view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
