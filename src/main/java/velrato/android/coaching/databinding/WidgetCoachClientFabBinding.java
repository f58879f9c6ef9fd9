/*
 * Holds the root view and three image views of a widget layout for direct field access, with
 * getRoot returning the root passed to the constructor.
 */
package velrato.android.coaching.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.common.presentation.widget.image.RoundedImageView;

public final class WidgetCoachClientFabBinding implements ViewBinding {
    @NonNull
    public final ImageView primaryImageView;
    @NonNull
    public final View rootView;
    @NonNull
    public final RoundedImageView roundedImageView;
    @NonNull
    public final ImageView secondaryImageView;

    /**
     * The first ImageView argument becomes primaryImageView and the second becomes
     * secondaryImageView; both share a type, so swapping them at the call site would swap the
     * images without any error.
     */
    public WidgetCoachClientFabBinding(@NonNull View view, @NonNull RoundedImageView roundedImageView, @NonNull ImageView imageView, @NonNull ImageView imageView2) {
        this.rootView = view;
        this.roundedImageView = roundedImageView;
        this.primaryImageView = imageView;
        this.secondaryImageView = imageView2;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
