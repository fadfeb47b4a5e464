/*
 * Wraps a layout whose root is a single ImageView and exposes that view through getRoot and one
 * final field. inflate builds the view and passes it to bind, which needs no child lookups, only a
 * null check and a cast.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import app.config.ResourceIds;

public final class SingleImageBinding implements ViewBinding {
    @NonNull
    public final ImageView rootView;

    @NonNull
    public static SingleImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleImageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.single_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public SingleImageBinding(ImageView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleImageBinding bind(@NonNull View rootView) {
        // Explicit check, because the parameter annotation is not enforced at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class fails this cast with ClassCastException.
        return new SingleImageBinding((ImageView) rootView);
    }
}
