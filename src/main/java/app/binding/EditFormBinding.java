/*
 * Binds the edit-form layout: three text inputs, two images, a fragment container and four labels,
 * all held as final public fields under a constraint-layout root. Both inflate overloads end in
 * bind, which looks views up one at a time in a fixed order and builds the binding only when all
 * nine are found. The root view fills two fields, root and formLayout, so they refer to the same
 * object. A missing view stops the chain and raises NullPointerException naming that view's id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.imageview.ShapeableImageView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding implements ViewBinding {

    /** Kök konteyner. */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final ImageView avatarImage;

    /** Şekillendirilmiş görsel. */
    @NonNull
    public final ShapeableImageView shapedImage;

    @NonNull
    public final ConstraintLayout formLayout;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelFour;


    /**
     * Same as passing a null parent and false, so the returned view is detached and no parent is
     * touched.
     */
    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditFormBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view itself; with attachToParent true, the view is added
        // afterwards, and a null parent then throws NullPointerException.
        View root = inflater.inflate(LayoutIds.editForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stores its arguments as given, without checks; bind is the path that makes sure each one is
     * a found view of the declared type.
     */
    public EditFormBinding(
            @NonNull ConstraintLayout root,
            @NonNull EditText nameInput,
            @NonNull EditText emailInput,
            @NonNull EditText phoneInput,
            @NonNull ImageView avatarImage,
            @NonNull ShapeableImageView shapedImage,
            @NonNull ConstraintLayout formLayout,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull TextView labelFour
    ) {
        this.root = root;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.avatarImage = avatarImage;
        this.shapedImage = shapedImage;
        this.formLayout = formLayout;
        this.fragmentContainer = fragmentContainer;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // Lookup order is name, email, phone, avatar, shaped image, fragment container, then
        // labels one to four. id tracks the current lookup so the exception names the first absent
        // view. For example, a missing phone input reports the phone id even though the views
        // after it were never searched.
        int id = IntConstants.nameInput;
        EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (nameInput != null) {
            id = IntConstants.emailInput;
            EditText emailInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput != null) {
                id = IntConstants.phoneInput;
                EditText phoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (phoneInput != null) {
                    id = IntConstants.avatarImage;
                    ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (avatarImage != null) {
                        id = IntConstants.shapedImage;
                        // Each cast assumes the found view has that class; a view of another type
                        // fails with ClassCastException rather than the missing-view exception.
                        ShapeableImageView shapedImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
                        if (shapedImage != null) {
                            id = IntConstants.fragmentContainer;
                            // This lookup uses IntConstants.fragmentContainer and expects a
                            // FragmentContainerView at that id.
                            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                            if (fragmentContainer != null) {
                                id = IntConstants.labelOne;
                                TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (labelOne != null) {
                                    id = IntConstants.labelTwo;
                                    TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (labelTwo != null) {
                                        id = IntConstants.labelThree;
                                        TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (labelThree != null) {
                                            id = IntConstants.labelFour;
                                            TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (labelFour != null) {
                                                // rootView is passed twice, as root and as
                                                // formLayout, so formLayout has no lookup of its
                                                // own. Both casts need the layout root to be a
                                                // ConstraintLayout.
                                                return new EditFormBinding(
                                                        (ConstraintLayout) rootView, nameInput, emailInput, phoneInput,
                                                        avatarImage, shapedImage, (ConstraintLayout) rootView,
                                                        fragmentContainer, labelOne, labelTwo, labelThree, labelFour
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
        // Only reached after some lookup returned null, because the single fully successful path
        // returns above. id then still holds the id of that null lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
