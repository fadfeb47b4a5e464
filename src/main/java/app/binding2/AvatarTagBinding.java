/*
 * Turns the avatar-tag layout into one holder of typed view references. inflate builds the view
 * tree, optionally adds it to a parent, and passes the root to bind. bind looks up five required
 * children by ID and stores them with the root. If any child is absent, bind throws a
 * NullPointerException that names that child's resource, so no holder is built with a missing
 * view.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.TagImageView;
import org.sytavik.wbpalmstar.uex11818.ui.home.CertificationAndMaintainStatusTagView;

import app.constants.LayoutIds;
import app.config.ViewIds;

/**
 * View binding for AvatarTagBinding
 */
public final class AvatarTagBinding implements androidx.viewbinding.ViewBinding {
  /**
   * getRoot returns this same object; bind casts the inflated root to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final android.widget.ImageView avatarImage;

  @NonNull
  public final com.google.android.material.imageview.ShapeableImageView shapedAvatar;

  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.common.component.TagImageView tagImage;

  /**
   * Filled from the view with ViewIds.labelText; there is no ID named after this field.
   */
  @NonNull
  public final android.widget.TextView nameText;

  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.ui.home.CertificationAndMaintainStatusTagView certTagView;

  public AvatarTagBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull android.widget.ImageView avatarImage,
      @NonNull com.google.android.material.imageview.ShapeableImageView shapedAvatar,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.common.component.TagImageView tagImage,
      @NonNull android.widget.TextView nameText,
      @NonNull org.sytavik.wbpalmstar.uex11818.ui.home.CertificationAndMaintainStatusTagView certTagView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.shapedAvatar = shapedAvatar;
    this.tagImage = tagImage;
    this.nameText = nameText;
    this.certTagView = certTagView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout parameters and
    // the call returns the layout root, not the parent.
    View root = inflater.inflate(LayoutIds.avatarTag, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarTagBinding bind(@NonNull View rootView) {
    // Each step stores its ID here before searching, so after a break this still holds the ID of
    // the first child that was not found.
    int id;
    missingId: {
      id = ViewIds.avatarImage;
      // findChildViewById searches only below rootView; the cast throws ClassCastException if the
      // view with this ID is of another type.
      ImageView avatarImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // Lookups run in field order. If avatarImage exists but shapedAvatar does not, id ends as
      // ViewIds.shapedAvatar and the remaining IDs are never searched.
      id = ViewIds.shapedAvatar;
      ShapeableImageView shapedAvatar = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shapedAvatar == null) {
        break missingId;
      }

      id = ViewIds.tagImage;
      TagImageView tagImage = (TagImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tagImage == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.certStatusTag;
      CertificationAndMaintainStatusTagView certTagView = (CertificationAndMaintainStatusTagView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (certTagView == null) {
        break missingId;
      }

      return new AvatarTagBinding((ConstraintLayout) rootView, avatarImage, shapedAvatar, tagImage,
          nameText, certTagView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
