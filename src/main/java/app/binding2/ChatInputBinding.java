/*
 * Binds the chat-input layout, whose root is a RelativeLayout, to twenty-three required descendant
 * views of mixed container, text, image and custom types. inflate turns the layout into views and
 * hands the root to bind. bind searches each ID in turn below the root and casts the result to its
 * declared type, stopping at the first absent ID. The holder keeps the root plus every found view
 * in final fields, so callers reach widgets through it instead of repeated ID searches. Absent
 * views are reported as a NullPointerException naming the resource, and a view of the wrong type
 * as a ClassCastException.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatMessageView;

import app.constants.LayoutIds;
import app.config.ViewIds;

/**
 * View binding for ChatInputBinding
 */
public final class ChatInputBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to RelativeLayout, so the layout root
   * must be one.
   */
  @NonNull
  public final android.widget.RelativeLayout rootView;

  @NonNull
  public final android.widget.LinearLayout firstLinearLayout;

  /**
   * A ConstraintLayout found below the root; the view with ViewIds.constraintContainer must be a
   * ConstraintLayout or a subclass, or the cast in bind fails.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintContainer;

  @NonNull
  public final android.widget.LinearLayout secondLinearLayout;

  @NonNull
  public final android.widget.TextView firstTextView;

  @NonNull
  public final android.widget.LinearLayout thirdLinearLayout;

  /**
   * Found by ID below the root, so this is a distinct view from rootView even though both are
   * RelativeLayouts.
   */
  @NonNull
  public final android.widget.RelativeLayout secondRelativeLayout;

  @NonNull
  public final android.widget.LinearLayout fourthLinearLayout;

  @NonNull
  public final android.widget.TextView secondTextView;

  @NonNull
  public final android.widget.TextView thirdTextView;

  @NonNull
  public final android.widget.LinearLayout fifthLinearLayout;

  @NonNull
  public final android.widget.TextView fourthTextView;

  /**
   * The view with ViewIds.chatMessageView must be a ChatMessageView or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatMessageView chatMessageView;

  /**
   * The view with ViewIds.inputEditText must be a FrameEditText or a subclass; bind casts without
   * any check of its own.
   */
  @NonNull
  public final org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText inputEditText;

  @NonNull
  public final android.widget.ImageView firstImageView;

  @NonNull
  public final android.widget.ImageView secondImageView;

  @NonNull
  public final android.widget.TextView fifthTextView;

  @NonNull
  public final android.widget.TextView sixthTextView;

  @NonNull
  public final android.widget.ImageView thirdImageView;

  @NonNull
  public final android.widget.TextView seventhTextView;

  @NonNull
  public final android.widget.TextView eighthTextView;

  @NonNull
  public final android.widget.ImageView fourthImageView;

  @NonNull
  public final android.widget.TextView ninthTextView;

  @NonNull
  public final android.widget.ImageView fifthImageView;

  /**
   * Assigns its twenty-four arguments in the same order as the field declarations and performs no
   * validation, so direct callers must pass the right view for each position themselves.
   */
  public ChatInputBinding(@NonNull android.widget.RelativeLayout rootView,
      @NonNull android.widget.LinearLayout firstLinearLayout,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout constraintContainer,
      @NonNull android.widget.LinearLayout secondLinearLayout,
      @NonNull android.widget.TextView firstTextView,
      @NonNull android.widget.LinearLayout thirdLinearLayout,
      @NonNull android.widget.RelativeLayout secondRelativeLayout,
      @NonNull android.widget.LinearLayout fourthLinearLayout,
      @NonNull android.widget.TextView secondTextView,
      @NonNull android.widget.TextView thirdTextView,
      @NonNull android.widget.LinearLayout fifthLinearLayout,
      @NonNull android.widget.TextView fourthTextView,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatMessageView chatMessageView,
      @NonNull org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText inputEditText,
      @NonNull android.widget.ImageView firstImageView,
      @NonNull android.widget.ImageView secondImageView,
      @NonNull android.widget.TextView fifthTextView,
      @NonNull android.widget.TextView sixthTextView,
      @NonNull android.widget.ImageView thirdImageView,
      @NonNull android.widget.TextView seventhTextView,
      @NonNull android.widget.TextView eighthTextView,
      @NonNull android.widget.ImageView fourthImageView,
      @NonNull android.widget.TextView ninthTextView,
      @NonNull android.widget.ImageView fifthImageView) {
    this.rootView = rootView;
    this.firstLinearLayout = firstLinearLayout;
    this.constraintContainer = constraintContainer;
    this.secondLinearLayout = secondLinearLayout;
    this.firstTextView = firstTextView;
    this.thirdLinearLayout = thirdLinearLayout;
    this.secondRelativeLayout = secondRelativeLayout;
    this.fourthLinearLayout = fourthLinearLayout;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fifthLinearLayout = fifthLinearLayout;
    this.fourthTextView = fourthTextView;
    this.chatMessageView = chatMessageView;
    this.inputEditText = inputEditText;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.thirdImageView = thirdImageView;
    this.seventhTextView = seventhTextView;
    this.eighthTextView = eighthTextView;
    this.fourthImageView = fourthImageView;
    this.ninthTextView = ninthTextView;
    this.fifthImageView = fifthImageView;
  }

  /**
   * The return type is narrowed to RelativeLayout, so callers get the root with its concrete type
   * and need no cast.
   */
  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root has no parent layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root; a non-null parent
    // only shapes its layout parameters.
    View root = inflater.inflate(LayoutIds.chatInput, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true raises NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so whichever break fires, this names the ID whose view was
    // absent.
    int id;
    missingId: {
      // findChildViewById looks only at descendants of rootView, never at rootView itself, so no
      // child ID here can match the root.
      id = ViewIds.firstLinearLayout;
      LinearLayout firstLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      // A view with this ID that is not a ConstraintLayout causes a ClassCastException, not the
      // missing-view message.
      id = ViewIds.constraintContainer;
      ConstraintLayout constraintContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = ViewIds.secondLinearLayout;
      LinearLayout secondLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.firstTextView;
      TextView firstTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ViewIds.thirdLinearLayout;
      LinearLayout thirdLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.secondRelativeLayout;
      RelativeLayout secondRelativeLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondRelativeLayout == null) {
        break missingId;
      }

      id = ViewIds.fourthLinearLayout;
      LinearLayout fourthLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.secondTextView;
      TextView secondTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = ViewIds.thirdTextView;
      TextView thirdTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = ViewIds.fifthLinearLayout;
      LinearLayout fifthLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifthLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.fourthTextView;
      TextView fourthTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // Lookups stop at the first failure. If chatMessageView is absent, the ten lookups after it,
      // from inputEditText to fifthImageView, are never run even if they would also fail.
      id = ViewIds.chatMessageView;
      ChatMessageView chatMessageView = (ChatMessageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chatMessageView == null) {
        break missingId;
      }

      // Only the first absent ID is reported, so a layout missing several views needs one run per
      // missing ID to surface them all.
      id = ViewIds.inputEditText;
      FrameEditText inputEditText = (FrameEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = ViewIds.firstImageView;
      ImageView firstImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstImageView == null) {
        break missingId;
      }

      id = ViewIds.secondImageView;
      ImageView secondImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      id = ViewIds.fifthTextView;
      TextView fifthTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = ViewIds.sixthTextView;
      TextView sixthTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sixthTextView == null) {
        break missingId;
      }

      id = ViewIds.thirdImageView;
      ImageView thirdImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdImageView == null) {
        break missingId;
      }

      id = ViewIds.seventhTextView;
      TextView seventhTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seventhTextView == null) {
        break missingId;
      }

      id = ViewIds.eighthTextView;
      TextView eighthTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (eighthTextView == null) {
        break missingId;
      }

      id = ViewIds.fourthImageView;
      ImageView fourthImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthImageView == null) {
        break missingId;
      }

      id = ViewIds.ninthTextView;
      TextView ninthTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ninthTextView == null) {
        break missingId;
      }

      // Last of the twenty-three lookups. If only this view is absent, all twenty-two earlier ones
      // have already succeeded and the message names ViewIds.fifthImageView.
      id = ViewIds.fifthImageView;
      ImageView fifthImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifthImageView == null) {
        break missingId;
      }

      // Runs only after every lookup succeeds; the root cast throws ClassCastException if the view
      // passed to bind is not a RelativeLayout.
      return new ChatInputBinding((RelativeLayout) rootView, firstLinearLayout, constraintContainer,
          secondLinearLayout, firstTextView, thirdLinearLayout, secondRelativeLayout,
          fourthLinearLayout, secondTextView, thirdTextView, fifthLinearLayout, fourthTextView,
          chatMessageView, inputEditText, firstImageView, secondImageView, fifthTextView,
          sixthTextView, thirdImageView, seventhTextView, eighthTextView, fourthImageView,
          ninthTextView, fifthImageView);
    }
    // getResourceName yields the package:type/entry form of the ID; it throws
    // Resources.NotFoundException instead if the ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the signal for an absent required view; its message is the fixed
    // prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
