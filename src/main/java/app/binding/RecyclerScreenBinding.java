/*
 * Binds the recycler-screen layout: three images, an action button, a RecyclerView list and three
 * texts under a constraint-layout root. Both inflate overloads end in bind, which looks up eight
 * child views in a fixed order. It returns a binding only when all eight are present. A missing
 * view ends the search at once and throws NullPointerException naming that view's id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerScreenBinding implements ViewBinding {

    /** Kök konteyner. */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView topImage;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView startImage;

    @NonNull
    public final ImageView endImage;

    /** Liste alanı. */
    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView footerText;


    @NonNull
    public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment; the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerScreenBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation passes false so the view is not attached during inflation. When attachToParent
        // is true, it is added afterwards, which throws NullPointerException if parent is null.
        View root = inflater.inflate(LayoutIds.recyclerScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fields are assigned exactly as passed with no null or type checks; bind is what makes sure
     * each view was found.
     */
    public RecyclerScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView topImage,
            @NonNull Button actionButton,
            @NonNull ImageView startImage,
            @NonNull ImageView endImage,
            @NonNull RecyclerView itemList,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView footerText
    ) {
        this.root = root;
        this.topImage = topImage;
        this.actionButton = actionButton;
        this.startImage = startImage;
        this.endImage = endImage;
        this.itemList = itemList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @NonNull
    public static RecyclerScreenBinding bind(@NonNull View rootView) {
        // Order is top image, action button, start image, end image, item list, title, subtitle,
        // footer. id is overwritten before each lookup, so on failure it names the view that was
        // missing. For example, an absent list reports IntConstants.itemList.
        int id = IntConstants.topImage;
        ImageView topImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (topImage != null) {
            id = IntConstants.actionButton;
            // Casts expect the declared widget class; a differently typed view at that id throws
            // ClassCastException instead of the missing-view exception.
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = IntConstants.startImage;
                ImageView startImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (startImage != null) {
                    id = IntConstants.endImage;
                    ImageView endImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (endImage != null) {
                        id = IntConstants.itemList;
                        // The list is only located here; this binding sets no adapter or layout
                        // manager on it.
                        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (itemList != null) {
                            id = IntConstants.titleText;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = IntConstants.subtitleText;
                                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    id = IntConstants.footerText;
                                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (footerText != null) {
                                        // The root cast requires the inflated layout root to be a
                                        // ConstraintLayout. Other fields are passed in the
                                        // constructor's parameter order.
                                        return new RecyclerScreenBinding(
                                                (ConstraintLayout) rootView, topImage, actionButton, startImage,
                                                endImage, itemList, titleText, subtitleText, footerText
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after some lookup returned null. id still holds that lookup's value when
        // its resource name is read for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
