/*
 * Inflates the widget_action_card layout, optionally attaches it to a parent, and binds the card,
 * its title and its icon. The three lookups run in order, and the first miss becomes a
 * NullPointerException carrying that view's resource name; otherwise the root, cast to
 * ConstraintLayout, and the three views are stored in final fields reached through the public
 * members and getRoot.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.image.BrandAwareImageView;

public final class WidgetActionCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BrandAwareImageView icon;

  public WidgetActionCardBinding(@NonNull ConstraintLayout root, @NonNull CardView cardView,
      @NonNull TextView titleText, @NonNull BrandAwareImageView icon) {
    this.root = root;
    this.cardView = cardView;
    this.titleText = titleText;
    this.icon = icon;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static WidgetActionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; passing true with a null parent fails
    // at addView. Inflating with attachToParent false and adding afterwards still lets parent
    // supply layout parameters to the new view.
    View rootView = inflater.inflate(R.layout.widget_action_card, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.action_card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.action_card_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_card_icon;
      BrandAwareImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new WidgetActionCardBinding((ConstraintLayout) rootView, cardView, titleText, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
