/*
 * Wraps a linear-layout screen that holds an included header and a frame content container, and
 * exposes them as final public fields. Both inflate overloads end in bind, and bind can also be
 * called directly on a view that is already inflated. bind looks up the header first and then the
 * container. If either is absent, it fails with a message that names the id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContainerScreenBinding implements ViewBinding {

    /** Kök konteyner. */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final IncludedLayoutBinding includedHeader;


    @NonNull
    public static ContainerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContainerScreenBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false, so the view is never attached at this step. When
        // attachToParent is true, it is added just below, which needs a non-null parent or addView
        // throws NullPointerException.
        View root = inflater.inflate(LayoutIds.containerScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ContainerScreenBinding(
            @NonNull LinearLayout root,
            @NonNull IncludedLayoutBinding includedHeader,
            @NonNull FrameLayout contentContainer
    ) {
        this.root = root;
        this.includedHeader = includedHeader;
        this.contentContainer = contentContainer;
    }

    @NonNull
    public static ContainerScreenBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failure it holds the id that was
        // missing. For example, a found header with an absent container leaves id at
        // IntConstants.container, and that name goes into the exception.
        int id = IntConstants.includedHeader;
        View includedHeaderView = ViewBindings.findChildViewById(rootView, id);
        if (includedHeaderView != null) {
            IncludedLayoutBinding includedHeader = IncludedLayoutBinding.bind(includedHeaderView);
            id = IntConstants.container;
            FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentContainer != null) {
                return new ContainerScreenBinding(
                        (LinearLayout) rootView, includedHeader, contentContainer
                );
            }
        }
        // Reached only when a lookup returned null, because the one successful path returns inside
        // the nested checks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
