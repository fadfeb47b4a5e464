/*
 * Binds a knockout-bracket layout: the root ConstraintLayout plus 37 child views, namely a content
 * layout, a section header, a guideline, nine images, two FifaMatchNodeView views, fourteen
 * FifaMatchKnockOutCard views, five labels and four plain dividers. inflate builds the layout from
 * LayoutIds.knockoutBracket and hands its root to bind. bind looks up each child by an
 * IntConstants id in a fixed order and calls the constructor only after all 37 are found. The
 * first absent id stops the search and is named in a NullPointerException, so callers get either a
 * fully populated binding or an exception.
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
import androidx.constraintlayout.widget.Guideline;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.FifaMatchKnockOutCard;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.FifaMatchNodeView;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.SectionHeaderView;

public final class KnockoutBracketBinding implements ViewBinding {
  /**
   * The view passed to bind, not a looked-up child; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Found by the constant named rootLayoutId, yet stored apart from rootLayout, because
   * findChildViewById searches the views under rootView rather than matching rootView itself.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SectionHeaderView sectionHeader;

  /**
   * Bound like the other children, so bind fails if the layout lacks this guideline even though a
   * guideline draws nothing.
   */
  @NonNull
  public final Guideline splitGuideline;

  /**
   * The nine images are matched one to one with flagImage1Id to flagImage9Id and are looked up in
   * that numeric order.
   */
  @NonNull
  public final ImageView flagImage1;

  @NonNull
  public final ImageView flagImage2;

  @NonNull
  public final ImageView flagImage3;

  @NonNull
  public final ImageView flagImage4;

  @NonNull
  public final ImageView flagImage5;

  @NonNull
  public final ImageView flagImage6;

  @NonNull
  public final ImageView flagImage7;

  @NonNull
  public final ImageView flagImage8;

  @NonNull
  public final ImageView flagImage9;

  /**
   * bracketNode1 is looked up right after the images and bracketNode2 only after the last card,
   * which decides which id is reported when both are missing.
   */
  @NonNull
  public final FifaMatchNodeView bracketNode1;

  /**
   * The fourteen cards map to matchCard1Id through matchCard14Id and are checked in that order
   * between the two node views.
   */
  @NonNull
  public final FifaMatchKnockOutCard matchCard1;

  @NonNull
  public final FifaMatchKnockOutCard matchCard2;

  @NonNull
  public final FifaMatchKnockOutCard matchCard3;

  @NonNull
  public final FifaMatchKnockOutCard matchCard4;

  @NonNull
  public final FifaMatchKnockOutCard matchCard5;

  @NonNull
  public final FifaMatchKnockOutCard matchCard6;

  @NonNull
  public final FifaMatchKnockOutCard matchCard7;

  @NonNull
  public final FifaMatchKnockOutCard matchCard8;

  @NonNull
  public final FifaMatchKnockOutCard matchCard9;

  @NonNull
  public final FifaMatchKnockOutCard matchCard10;

  @NonNull
  public final FifaMatchKnockOutCard matchCard11;

  @NonNull
  public final FifaMatchKnockOutCard matchCard12;

  @NonNull
  public final FifaMatchKnockOutCard matchCard13;

  @NonNull
  public final FifaMatchKnockOutCard matchCard14;

  @NonNull
  public final FifaMatchNodeView bracketNode2;

  /**
   * The five labels are looked up after bracketNode2 and before the dividers, in numeric order.
   */
  @NonNull
  public final TextView labelText1;

  @NonNull
  public final TextView labelText2;

  @NonNull
  public final TextView labelText3;

  @NonNull
  public final TextView labelText4;

  @NonNull
  public final TextView labelText5;

  /**
   * The dividers are typed as plain View, so bind stores whatever view carries each divider id
   * without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  /**
   * Takes 38 views in the same order bind passes them and only assigns them, so code that builds a
   * binding directly must supply non-null views itself.
   */
  public KnockoutBracketBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull SectionHeaderView sectionHeader,
      @NonNull Guideline splitGuideline, @NonNull ImageView flagImage1,
      @NonNull ImageView flagImage2, @NonNull ImageView flagImage3, @NonNull ImageView flagImage4,
      @NonNull ImageView flagImage5, @NonNull ImageView flagImage6, @NonNull ImageView flagImage7,
      @NonNull ImageView flagImage8, @NonNull ImageView flagImage9,
      @NonNull FifaMatchNodeView bracketNode1, @NonNull FifaMatchKnockOutCard matchCard1,
      @NonNull FifaMatchKnockOutCard matchCard2, @NonNull FifaMatchKnockOutCard matchCard3,
      @NonNull FifaMatchKnockOutCard matchCard4, @NonNull FifaMatchKnockOutCard matchCard5,
      @NonNull FifaMatchKnockOutCard matchCard6, @NonNull FifaMatchKnockOutCard matchCard7,
      @NonNull FifaMatchKnockOutCard matchCard8, @NonNull FifaMatchKnockOutCard matchCard9,
      @NonNull FifaMatchKnockOutCard matchCard10, @NonNull FifaMatchKnockOutCard matchCard11,
      @NonNull FifaMatchKnockOutCard matchCard12, @NonNull FifaMatchKnockOutCard matchCard13,
      @NonNull FifaMatchKnockOutCard matchCard14, @NonNull FifaMatchNodeView bracketNode2,
      @NonNull TextView labelText1, @NonNull TextView labelText2, @NonNull TextView labelText3,
      @NonNull TextView labelText4, @NonNull TextView labelText5, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3, @NonNull View divider4) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.sectionHeader = sectionHeader;
    this.splitGuideline = splitGuideline;
    this.flagImage1 = flagImage1;
    this.flagImage2 = flagImage2;
    this.flagImage3 = flagImage3;
    this.flagImage4 = flagImage4;
    this.flagImage5 = flagImage5;
    this.flagImage6 = flagImage6;
    this.flagImage7 = flagImage7;
    this.flagImage8 = flagImage8;
    this.flagImage9 = flagImage9;
    this.bracketNode1 = bracketNode1;
    this.matchCard1 = matchCard1;
    this.matchCard2 = matchCard2;
    this.matchCard3 = matchCard3;
    this.matchCard4 = matchCard4;
    this.matchCard5 = matchCard5;
    this.matchCard6 = matchCard6;
    this.matchCard7 = matchCard7;
    this.matchCard8 = matchCard8;
    this.matchCard9 = matchCard9;
    this.matchCard10 = matchCard10;
    this.matchCard11 = matchCard11;
    this.matchCard12 = matchCard12;
    this.matchCard13 = matchCard13;
    this.matchCard14 = matchCard14;
    this.bracketNode2 = bracketNode2;
    this.labelText1 = labelText1;
    this.labelText2 = labelText2;
    this.labelText3 = labelText3;
    this.labelText4 = labelText4;
    this.labelText5 = labelText5;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, so adding or showing it places the whole bracket, and every
    // field refers to a view under it.
    return rootLayout;
  }

  @NonNull
  public static KnockoutBracketBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnockoutBracketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false as the last argument, inflate returns the bracket's own root rather than the
    // parent, which is what bind must receive.
    View root = inflater.inflate(LayoutIds.knockoutBracket, parent, false);
    // When attachToParent is true, parent has to be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a view inflated elsewhere; it only reads the views under rootView and changes
   * none of them.
   */
  @NonNull
  public static KnockoutBracketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // The labeled block lets each failed check jump with break straight to the throw below,
    // skipping the return, while id still holds the value of the lookup that failed.
    missingId: {
      id = IntConstants.rootLayoutId;
      // findChildViewById returns null when nothing under rootView has the id; if a view is found
      // but has another type, the cast throws a ClassCastException instead of reaching the null
      // check.
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IntConstants.sectionHeaderId;
      SectionHeaderView sectionHeader = (SectionHeaderView) ViewBindings.findChildViewById(rootView, id);
      if (sectionHeader == null) {
        break missingId;
      }

      id = IntConstants.splitGuidelineId;
      Guideline splitGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (splitGuideline == null) {
        break missingId;
      }

      // Example: if the third image and the fifth card are both missing, this check breaks first
      // with id set to flagImage3Id, matchCard5Id is never tried, and only the image's id appears
      // in the message.
      id = IntConstants.flagImage1Id;
      ImageView flagImage1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage1 == null) {
        break missingId;
      }

      id = IntConstants.flagImage2Id;
      ImageView flagImage2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage2 == null) {
        break missingId;
      }

      id = IntConstants.flagImage3Id;
      ImageView flagImage3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage3 == null) {
        break missingId;
      }

      id = IntConstants.flagImage4Id;
      ImageView flagImage4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage4 == null) {
        break missingId;
      }

      id = IntConstants.flagImage5Id;
      ImageView flagImage5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage5 == null) {
        break missingId;
      }

      id = IntConstants.flagImage6Id;
      ImageView flagImage6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage6 == null) {
        break missingId;
      }

      id = IntConstants.flagImage7Id;
      ImageView flagImage7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage7 == null) {
        break missingId;
      }

      id = IntConstants.flagImage8Id;
      ImageView flagImage8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage8 == null) {
        break missingId;
      }

      id = IntConstants.flagImage9Id;
      ImageView flagImage9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImage9 == null) {
        break missingId;
      }

      id = IntConstants.bracketNode1Id;
      FifaMatchNodeView bracketNode1 = (FifaMatchNodeView) ViewBindings.findChildViewById(rootView, id);
      if (bracketNode1 == null) {
        break missingId;
      }

      // Each card lookup replaces id before searching, so a failure at any card reports that
      // card's own id, not the previous one.
      id = IntConstants.matchCard1Id;
      FifaMatchKnockOutCard matchCard1 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard1 == null) {
        break missingId;
      }

      id = IntConstants.matchCard2Id;
      FifaMatchKnockOutCard matchCard2 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard2 == null) {
        break missingId;
      }

      id = IntConstants.matchCard3Id;
      FifaMatchKnockOutCard matchCard3 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard3 == null) {
        break missingId;
      }

      id = IntConstants.matchCard4Id;
      FifaMatchKnockOutCard matchCard4 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard4 == null) {
        break missingId;
      }

      id = IntConstants.matchCard5Id;
      FifaMatchKnockOutCard matchCard5 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard5 == null) {
        break missingId;
      }

      id = IntConstants.matchCard6Id;
      FifaMatchKnockOutCard matchCard6 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard6 == null) {
        break missingId;
      }

      id = IntConstants.matchCard7Id;
      FifaMatchKnockOutCard matchCard7 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard7 == null) {
        break missingId;
      }

      id = IntConstants.matchCard8Id;
      FifaMatchKnockOutCard matchCard8 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard8 == null) {
        break missingId;
      }

      id = IntConstants.matchCard9Id;
      FifaMatchKnockOutCard matchCard9 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard9 == null) {
        break missingId;
      }

      id = IntConstants.matchCard10Id;
      FifaMatchKnockOutCard matchCard10 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard10 == null) {
        break missingId;
      }

      id = IntConstants.matchCard11Id;
      FifaMatchKnockOutCard matchCard11 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard11 == null) {
        break missingId;
      }

      id = IntConstants.matchCard12Id;
      FifaMatchKnockOutCard matchCard12 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard12 == null) {
        break missingId;
      }

      id = IntConstants.matchCard13Id;
      FifaMatchKnockOutCard matchCard13 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard13 == null) {
        break missingId;
      }

      id = IntConstants.matchCard14Id;
      FifaMatchKnockOutCard matchCard14 = (FifaMatchKnockOutCard) ViewBindings.findChildViewById(rootView, id);
      if (matchCard14 == null) {
        break missingId;
      }

      // Reached only after all fourteen cards were found.
      id = IntConstants.bracketNode2Id;
      FifaMatchNodeView bracketNode2 = (FifaMatchNodeView) ViewBindings.findChildViewById(rootView, id);
      if (bracketNode2 == null) {
        break missingId;
      }

      id = IntConstants.labelText1Id;
      TextView labelText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText1 == null) {
        break missingId;
      }

      id = IntConstants.labelText2Id;
      TextView labelText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText2 == null) {
        break missingId;
      }

      id = IntConstants.labelText3Id;
      TextView labelText3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText3 == null) {
        break missingId;
      }

      id = IntConstants.labelText4Id;
      TextView labelText4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText4 == null) {
        break missingId;
      }

      id = IntConstants.labelText5Id;
      TextView labelText5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText5 == null) {
        break missingId;
      }

      id = IntConstants.divider1Id;
      // No cast is needed because the field type is View, so a divider id attached to any kind of
      // view passes this check.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = IntConstants.divider2Id;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = IntConstants.divider3Id;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      // The last of the 37 lookups; passing it means every required child exists.
      id = IntConstants.divider4Id;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly, since many
      // neighbouring parameters share a type and a swap would still compile.
      return new KnockoutBracketBinding((ConstraintLayout) rootView, contentLayout, sectionHeader,
          splitGuideline, flagImage1, flagImage2, flagImage3, flagImage4, flagImage5, flagImage6,
          flagImage7, flagImage8, flagImage9, bracketNode1, matchCard1, matchCard2, matchCard3,
          matchCard4, matchCard5, matchCard6, matchCard7, matchCard8, matchCard9, matchCard10,
          matchCard11, matchCard12, matchCard13, matchCard14, bracketNode2, labelText1, labelText2,
          labelText3, labelText4, labelText5, divider1, divider2, divider3, divider4);
    }
    // getResourceName turns the int id into its package:type/entry name for the message; it throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
