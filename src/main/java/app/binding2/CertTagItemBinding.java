/*
 * Inflates the certification-tag item layout and binds eight required children plus its
 * ConstraintLayout root into one immutable holder. inflate only creates the views and optionally
 * attaches them; bind does every lookup. Code that already holds an inflated tree of this layout
 * can therefore call bind on it directly. A missing child stops binding with a
 * NullPointerException that names the missing resource, and a child of the wrong type stops it
 * with a ClassCastException.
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
import org.sytavik.wbpalmstar.uex11818.base.view.custom.GreenLightView;
import org.sytavik.wbpalmstar.uex11818.ui.home.CertificationAndMaintainStatusTagView;

import app.constants.LayoutIds;
import app.config.ViewIds;

/**
 * View binding for CertTagItemBinding
 */
public final class CertTagItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final android.widget.ImageView avatarImage;

  @NonNull
  public final com.google.android.material.imageview.ShapeableImageView shapedAvatar;

  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.common.component.TagImageView tagImage;

  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.view.custom.GreenLightView greenLightView;

  /**
   * Backed by ViewIds.primaryText.
   */
  @NonNull
  public final android.widget.TextView nameText;

  /**
   * Backed by ViewIds.secondaryText.
   */
  @NonNull
  public final android.widget.TextView levelText;

  /**
   * Backed by ViewIds.labelText, the same ID that AvatarTagBinding reads into its nameText field.
   */
  @NonNull
  public final android.widget.TextView descriptionText;

  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.ui.home.CertificationAndMaintainStatusTagView certTagView;

  /**
   * Stores the views it is given and checks none of them, so the non-null guarantee holds only for
   * instances built through bind.
   */
  public CertTagItemBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull android.widget.ImageView avatarImage,
      @NonNull com.google.android.material.imageview.ShapeableImageView shapedAvatar,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.common.component.TagImageView tagImage,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.view.custom.GreenLightView greenLightView,
      @NonNull android.widget.TextView nameText, @NonNull android.widget.TextView levelText,
      @NonNull android.widget.TextView descriptionText,
      @NonNull org.sytavik.wbpalmstar.uex11818.ui.home.CertificationAndMaintainStatusTagView certTagView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.shapedAvatar = shapedAvatar;
    this.tagImage = tagImage;
    this.greenLightView = greenLightView;
    this.nameText = nameText;
    this.levelText = levelText;
    this.descriptionText = descriptionText;
    this.certTagView = certTagView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root gets no parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so inflate returns the layout root itself; attaching, if
    // requested, is done on the next lines with addView.
    View root = inflater.inflate(LayoutIds.certTagItem, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent here raises
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertTagItemBinding bind(@NonNull View rootView) {
    // Holds the ID currently being searched, so after a break it names the view that was absent.
    int id;
    missingId: {
      id = ViewIds.avatarImage;
      ImageView avatarImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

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

      // Lookup order decides which ID is reported. If both greenLightView and primaryText are
      // absent, binding stops here and the message names only ViewIds.greenLightView.
      id = ViewIds.greenLightView;
      GreenLightView greenLightView = (GreenLightView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (greenLightView == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView levelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      // labelText is read into descriptionText here, after primaryText and secondaryText, so the
      // three text fields follow ID order rather than field names.
      id = ViewIds.labelText;
      TextView descriptionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.certStatusTag;
      CertificationAndMaintainStatusTagView certTagView = (CertificationAndMaintainStatusTagView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (certTagView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new CertTagItemBinding((ConstraintLayout) rootView, avatarImage, shapedAvatar,
          tagImage, greenLightView, nameText, levelText, descriptionText, certTagView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name. For example, if only the last child
    // is missing, it ends with the full name of ViewIds.certStatusTag.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
