/*
 * View binding for the rest edit widget. inflate builds the layout, finds the title text and the
 * rest icon, and wraps them with the ConstraintLayout root. A missing view stops inflation with an
 * exception naming the first one not found.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetActivityEditRestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView icon;

  /**
   * The parameter order is icon, title, root, unlike the field order, so callers must pass the
   * icon first.
   */
  public WidgetActivityEditRestBinding(@NonNull ImageView icon,
      @NonNull TextView titleText, @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.icon = icon;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetActivityEditRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_activity_edit_rest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    missingId: {
      // The title is found first; with both views absent, the message names
      // activity_edit_title_text.
      id = R.id.activity_edit_title_text;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.activity_edit_rest_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(root, id);
      if (iconImage == null) {
        break missingId;
      }

      // The arguments follow the constructor's icon-first order; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new WidgetActivityEditRestBinding(iconImage, titleText, (ConstraintLayout) root);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
