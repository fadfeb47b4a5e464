/*
 * Binds the profile_detail layout: a constraint-layout root holding a constraint Group, three
 * plain views, four images including a shaped avatar, and seven texts for name, age, gender, city,
 * phone, email and bio. The inflate overloads inflate the layout and pass its root to bind, which
 * looks up the fifteen children by id one after another. The binding is built only when every
 * lookup succeeds. Otherwise bind throws with the resource name of the first id not found, so the
 * lookup order decides which missing view is reported.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.constants.IntConstants;
import app.constants.LayoutIds;

public final class ProfileDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A ConstraintLayout Group has no children of its own; it refers to other views by id, and
   * visibility set on it is applied to the views it refers to.
   */
  @NonNull
  public final Group detailGroup;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final ImageView coverIcon;

  @NonNull
  public final ShapeableImageView avatarView;

  @NonNull
  public final ImageView bannerIcon;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView ageView;

  @NonNull
  public final TextView genderView;

  @NonNull
  public final TextView cityView;

  @NonNull
  public final TextView phoneView;

  @NonNull
  public final TextView emailView;

  @NonNull
  public final TextView bioView;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View bottomDivider;

  public ProfileDetailBinding(@NonNull ConstraintLayout rootLayout, @NonNull Group detailGroup,
      @NonNull View headerDivider, @NonNull ImageView coverIcon,
      @NonNull ShapeableImageView avatarView, @NonNull ImageView bannerIcon,
      @NonNull ImageView favoriteIcon, @NonNull TextView nameView, @NonNull TextView ageView,
      @NonNull TextView genderView, @NonNull TextView cityView, @NonNull TextView phoneView,
      @NonNull TextView emailView, @NonNull TextView bioView, @NonNull View footerDivider,
      @NonNull View bottomDivider) {
    this.rootLayout = rootLayout;
    this.detailGroup = detailGroup;
    this.headerDivider = headerDivider;
    this.coverIcon = coverIcon;
    this.avatarView = avatarView;
    this.bannerIcon = bannerIcon;
    this.favoriteIcon = favoriteIcon;
    this.nameView = nameView;
    this.ageView = ageView;
    this.genderView = genderView;
    this.cityView = cityView;
    this.phoneView = phoneView;
    this.emailView = emailView;
    this.bioView = bioView;
    this.footerDivider = footerDivider;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params, and the caller places it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the inflated root is added to parent by addView before binding, so
    // parent must be non-null in that case.
    View root = inflater.inflate(LayoutIds.profile_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IntConstants.detail_group;
      // The Group is found like any other child. findChildViewById returns it cast to the declared
      // type, and a view of another class under this id throws ClassCastException on assignment.
      Group detailGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailGroup == null) {
        break missingId;
      }

      id = IntConstants.header_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = IntConstants.cover_icon;
      ImageView coverIcon = ViewBindings.findChildViewById(rootView, id);
      if (coverIcon == null) {
        break missingId;
      }

      id = IntConstants.profile_avatar;
      // Declared as ShapeableImageView, so a plain ImageView under profile_avatar fails this
      // assignment, while the other image fields accept one.
      ShapeableImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = IntConstants.banner_icon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      id = IntConstants.favorite_icon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = IntConstants.profile_name;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = IntConstants.profile_age;
      TextView ageView = ViewBindings.findChildViewById(rootView, id);
      if (ageView == null) {
        break missingId;
      }

      id = IntConstants.profile_gender;
      TextView genderView = ViewBindings.findChildViewById(rootView, id);
      if (genderView == null) {
        break missingId;
      }

      id = IntConstants.profile_city;
      TextView cityView = ViewBindings.findChildViewById(rootView, id);
      if (cityView == null) {
        break missingId;
      }

      id = IntConstants.profile_phone;
      TextView phoneView = ViewBindings.findChildViewById(rootView, id);
      if (phoneView == null) {
        break missingId;
      }

      id = IntConstants.profile_email;
      TextView emailView = ViewBindings.findChildViewById(rootView, id);
      if (emailView == null) {
        break missingId;
      }

      id = IntConstants.profile_bio;
      TextView bioView = ViewBindings.findChildViewById(rootView, id);
      if (bioView == null) {
        break missingId;
      }

      id = IntConstants.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = IntConstants.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // The root cast comes last, after all fifteen lookups. A root that is not a ConstraintLayout
      // therefore throws ClassCastException only when no child is missing.
      return new ProfileDetailBinding((ConstraintLayout) rootView, detailGroup, headerDivider,
          coverIcon, avatarView, bannerIcon, favoriteIcon, nameView, ageView, genderView, cityView,
          phoneView, emailView, bioView, footerDivider, bottomDivider);
    }
    // For example, if both the phone and bio texts are absent, the break at the phone lookup
    // leaves id at IntConstants.profile_phone, and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
