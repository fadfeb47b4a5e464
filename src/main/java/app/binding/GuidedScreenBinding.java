/*
 * Binds the guided-screen layout: a fragment container, two guidelines, five icons, a spacer,
 * three captions and a divider under a constraint-layout root. The two inflate overloads funnel
 * into bind, which searches for thirteen child views in a fixed order. It only builds the binding
 * when every search succeeds. Every field is final and public, so after binding the views are read
 * straight from the instance. The first view not found ends the search and raises
 * NullPointerException with that id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.legacy.widget.Space;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuidedScreenBinding implements ViewBinding {

    /** Kök konteyner. */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final ImageView iconFour;

    @NonNull
    public final ImageView iconFive;

    /** Boşluk alanı. */
    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView captionOne;

    @NonNull
    public final TextView captionTwo;

    @NonNull
    public final TextView captionThree;

    /**
     * Typed as plain View, so bind stores whatever view carries the divider id without any cast.
     */
    @NonNull
    public final View divider;


    @NonNull
    public static GuidedScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the view comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuidedScreenBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view; attachToParent true adds it afterwards and then
        // requires a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.guidedScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Assigns each argument to its field unchecked; callers outside bind must supply views
     * themselves.
     */
    public GuidedScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull Guideline startGuideline,
            @NonNull Guideline endGuideline,
            @NonNull ImageView iconOne,
            @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree,
            @NonNull ImageView iconFour,
            @NonNull ImageView iconFive,
            @NonNull Space spacer,
            @NonNull TextView captionOne,
            @NonNull TextView captionTwo,
            @NonNull TextView captionThree,
            @NonNull View divider
    ) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.spacer = spacer;
        this.captionOne = captionOne;
        this.captionTwo = captionTwo;
        this.captionThree = captionThree;
        this.divider = divider;
    }

    @NonNull
    public static GuidedScreenBinding bind(@NonNull View rootView) {
        // The fragment container is found under IntConstants.container, the same constant
        // ContainerScreenBinding uses for its FrameLayout. Here the cast expects a
        // FragmentContainerView at that id.
        int id = IntConstants.container;
        FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer != null) {
            id = IntConstants.startGuideline;
            // Guideline casts fail with ClassCastException if the view at that id is another type,
            // which is a different failure from a missing view.
            Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (startGuideline != null) {
                id = IntConstants.endGuideline;
                Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (endGuideline != null) {
                    id = IntConstants.iconOne;
                    ImageView iconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (iconOne != null) {
                        id = IntConstants.iconTwo;
                        ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (iconTwo != null) {
                            id = IntConstants.iconThree;
                            ImageView iconThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (iconThree != null) {
                                id = IntConstants.iconFour;
                                ImageView iconFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (iconFour != null) {
                                    id = IntConstants.iconFive;
                                    ImageView iconFive = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (iconFive != null) {
                                        id = IntConstants.spacer;
                                        // Space is the androidx.legacy widget class imported
                                        // above, so the view with this id must be an instance of
                                        // that class for the cast to pass.
                                        Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
                                        if (spacer != null) {
                                            id = IntConstants.captionOne;
                                            TextView captionOne = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (captionOne != null) {
                                                id = IntConstants.captionTwo;
                                                TextView captionTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (captionTwo != null) {
                                                    id = IntConstants.captionThree;
                                                    TextView captionThree = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (captionThree != null) {
                                                        id = IntConstants.divider;
                                                        // No cast here, so any view type with the divider id
                                                        // is accepted; only its absence fails the bind.
                                                        View divider = ViewBindings.findChildViewById(rootView, id);
                                                        if (divider != null) {
                                                            // The argument order follows the constructor, not
                                                            // the lookup order. root comes first and is the cast
                                                            // rootView itself.
                                                            return new GuidedScreenBinding(
                                                                    (ConstraintLayout) rootView, fragmentContainer,
                                                                    startGuideline, endGuideline, iconOne, iconTwo,
                                                                    iconThree, iconFour, iconFive, spacer, captionOne,
                                                                    captionTwo, captionThree, divider
                                                            );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first id whose lookup returned null. For example, if iconThree is absent,
        // id is IntConstants.iconThree and the icons, spacer, captions and divider after it were
        // never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
