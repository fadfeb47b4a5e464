/*
 * Gives typed access to the views of the drawer refresh layout, whose root is a DrawerLayout.
 * inflate creates the tree from the layout resource and calls bind. bind fetches each required
 * view by id in a fixed order, casts it, wraps the header sub-layout in its own HeaderBinding and
 * passes everything to the constructor. The first lookup that returns null breaks out of the
 * labelled block, and bind throws with that view's resource name, so a binding is only created
 * when every view exists. The drawer field is not looked up; it is the root itself.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.DsFooter;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.DsHeader;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds only references set once by the constructor. The three plain View fields stay typed as
 * View, so code using them gets no more specific type.
 */
public final class DrawerRefreshBinding implements ViewBinding {
  public final DrawerLayout rootView;

  public final TextView actionBarTitle;

  public final ConstraintLayout clContainerLayout;

  /**
   * Same object as rootView, because bind casts the root rather than searching for a child with
   * the drawer id.
   */
  public final DrawerLayout drawer;

  public final FragmentContainerView flMainContainer;

  public final ImageView header1;

  public final ImageView header2;

  public final ImageView header3;

  public final ImageView header4;

  public final ImageView header5;

  /**
   * A nested binding over the header sub-layout, not the raw view. HeaderBinding.bind builds it
   * from the view that bind finds under the header layout id.
   */
  public final HeaderBinding headerLayout;

  public final NavigationView navView;

  public final SmartRefreshLayout refreshLayout;

  public final RelativeLayout rlHeadLayout;

  public final RelativeLayout rlTabLayout;

  public final RecyclerView rvList;

  public final DsFooter rvRefreshFooter;

  public final DsHeader rvRefreshHeader;

  public final TabLayout tabLayout;

  public final FragmentContainerView tabLayoutContainer;

  public final TextView tvTitle1;

  public final TextView tvTitle2;

  public final TextView tvTitle3;

  public final TextView tvTitle4;

  public final TextView tvTitle5;

  public final LinearLayout viewEmpty;

  /**
   * firstView, secondView and thirdView are found by id without any cast, so any view class in the
   * layout is accepted for them. Only their absence fails.
   */
  public final View firstView;

  public final View secondView;

  public final View thirdView;

  /**
   * bind calls this with the looked-up views in field order. Nothing here is checked, so passing
   * views yourself means keeping that order.
   */
  public DrawerRefreshBinding(DrawerLayout rootView, TextView actionBarTitle,
      ConstraintLayout clContainerLayout, DrawerLayout drawer,
      FragmentContainerView flMainContainer, ImageView header1,
      ImageView header2, ImageView header3, ImageView header4,
      ImageView header5, HeaderBinding headerLayout,
      NavigationView navView, SmartRefreshLayout refreshLayout,
      RelativeLayout rlHeadLayout, RelativeLayout rlTabLayout,
      RecyclerView rvList, DsFooter rvRefreshFooter,
      DsHeader rvRefreshHeader, TabLayout tabLayout,
      FragmentContainerView tabLayoutContainer, TextView tvTitle1,
      TextView tvTitle2, TextView tvTitle3, TextView tvTitle4,
      TextView tvTitle5, LinearLayout viewEmpty, View firstView,
      View secondView, View thirdView) {
    this.rootView = rootView;
    this.actionBarTitle = actionBarTitle;
    this.clContainerLayout = clContainerLayout;
    this.drawer = drawer;
    this.flMainContainer = flMainContainer;
    this.header1 = header1;
    this.header2 = header2;
    this.header3 = header3;
    this.header4 = header4;
    this.header5 = header5;
    this.headerLayout = headerLayout;
    this.navView = navView;
    this.refreshLayout = refreshLayout;
    this.rlHeadLayout = rlHeadLayout;
    this.rlTabLayout = rlTabLayout;
    this.rvList = rvList;
    this.rvRefreshFooter = rvRefreshFooter;
    this.rvRefreshHeader = rvRefreshHeader;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.tvTitle4 = tvTitle4;
    this.tvTitle5 = tvTitle5;
    this.viewEmpty = viewEmpty;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's XML layout parameters are not applied and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerRefreshBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout parameters can be resolved. Attaching is left to the addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.drawer_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static DrawerRefreshBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which view the error names. If both the title and the tab layout are
      // missing, the message names the title id, because its check comes first.
      id = IntConstants.action_bar_title;
      TextView actionBarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = IntConstants.cl_container_layout;
      ConstraintLayout clContainerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clContainerLayout == null) {
        break missingId;
      }

      // The drawer is the root cast directly, so no id is set and nothing can break out here. A
      // root that is not a DrawerLayout throws ClassCastException.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = IntConstants.fl_main_container;
      FragmentContainerView flMainContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (flMainContainer == null) {
        break missingId;
      }

      id = IntConstants.header1;
      ImageView header1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = IntConstants.header2;
      ImageView header2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = IntConstants.header3;
      ImageView header3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (header3 == null) {
        break missingId;
      }

      id = IntConstants.header4;
      ImageView header4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (header4 == null) {
        break missingId;
      }

      id = IntConstants.header5;
      ImageView header5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (header5 == null) {
        break missingId;
      }

      id = IntConstants.header_layout;
      // Fetched as a plain View because it is handed to HeaderBinding.bind rather than stored. A
      // null result stops binding before that call is made.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // An exception thrown inside HeaderBinding.bind propagates from here directly, and the
      // missing-id throw below is not reached.
      HeaderBinding binding_headerLayout = HeaderBinding.bind(headerLayout);

      id = IntConstants.nav_view;
      NavigationView navView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = IntConstants.refresh_layout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IntConstants.rl_head_layout;
      RelativeLayout rlHeadLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlHeadLayout == null) {
        break missingId;
      }

      id = IntConstants.rl_tab_layout;
      RelativeLayout rlTabLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlTabLayout == null) {
        break missingId;
      }

      id = IntConstants.rv_list;
      RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = IntConstants.rv_refresh_footer;
      // The custom refresh footer and header are cast to their own classes, so the layout must
      // declare these ids with these types or their subclasses.
      DsFooter rvRefreshFooter = (DsFooter) ViewBindings.findChildViewById(rootView, id);
      if (rvRefreshFooter == null) {
        break missingId;
      }

      id = IntConstants.rv_refresh_header;
      DsHeader rvRefreshHeader = (DsHeader) ViewBindings.findChildViewById(rootView, id);
      if (rvRefreshHeader == null) {
        break missingId;
      }

      id = IntConstants.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IntConstants.tab_layout_container;
      FragmentContainerView tabLayoutContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutContainer == null) {
        break missingId;
      }

      id = IntConstants.tv_title1;
      TextView tvTitle1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = IntConstants.tv_title2;
      TextView tvTitle2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = IntConstants.tv_title3;
      TextView tvTitle3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = IntConstants.tv_title4;
      TextView tvTitle4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle4 == null) {
        break missingId;
      }

      id = IntConstants.tv_title5;
      TextView tvTitle5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle5 == null) {
        break missingId;
      }

      id = IntConstants.view_empty;
      LinearLayout viewEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = IntConstants.first_view;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = IntConstants.second_view;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = IntConstants.third_view;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root is passed twice, once as rootView and
      // once as drawer.
      return new DrawerRefreshBinding((DrawerLayout) rootView, actionBarTitle, clContainerLayout,
          drawer, flMainContainer, header1, header2, header3, header4, header5,
          binding_headerLayout, navView, refreshLayout, rlHeadLayout, rlTabLayout, rvList,
          rvRefreshFooter, rvRefreshHeader, tabLayout, tabLayoutContainer, tvTitle1, tvTitle2,
          tvTitle3, tvTitle4, tvTitle5, viewEmpty, firstView, secondView, thirdView);
    }
    // Builds the message from the resource name of the id held at the failed break. For example,
    // if only the last lookup finds nothing, the message names the third view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
