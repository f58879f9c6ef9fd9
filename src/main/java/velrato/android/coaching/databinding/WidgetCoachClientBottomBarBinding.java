/*
 * Holds the views of a bottom bar layout so callers reach them through fields rather than lookups;
 * getRoot returns the view passed as the constructor's first argument.
 */
package velrato.android.coaching.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetCoachClientBottomBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView titleTextView;

    /**
     * Arguments arrive as root, title, container, an order unlike the field order, so call sites
     * must match it.
     */
    public WidgetCoachClientBottomBarBinding(@NonNull View view, @NonNull TextView textView, @NonNull LinearLayout linearLayout) {
        this.rootView = view;
        this.titleTextView = textView;
        this.containerLayout = linearLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
