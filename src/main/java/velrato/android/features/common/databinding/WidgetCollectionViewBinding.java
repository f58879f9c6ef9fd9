/*
 * Inflates widget_collection_view detached and binds its placeholder, title and list. The
 * placeholder view is wrapped at once in a ChallengeGridViewPlaceholderBinding, so the outer
 * binding exposes a nested binding rather than the raw view. Lookups run placeholder, title_text,
 * dorte_nor_list, and the first one missing ends in a NullPointerException with that resource
 * name.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class WidgetCollectionViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ChallengeGridViewPlaceholderBinding placeholder;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  public WidgetCollectionViewBinding(@NonNull ConstraintLayout root,
      @NonNull ChallengeGridViewPlaceholderBinding placeholder, @NonNull TextView titleText,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.placeholder = placeholder;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static WidgetCollectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.widget_collection_view, null, false);
    int id;
    missingId: {
      id = R.id.placeholder;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }
      // The placeholder layout's root is itself the shimmer container.
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) placeholderView;
      // shimmerLayout fills both constructor arguments, so the nested binding's two fields hold
      // one object; the cast before it fails with ClassCastException if the placeholder id names a
      // view of another type.
      ChallengeGridViewPlaceholderBinding placeholder =
          new ChallengeGridViewPlaceholderBinding(shimmerLayout, shimmerLayout);

      // The nested binding already exists when this check runs; if title_text is missing, it is
      // dropped along with everything else when the method throws.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.dorte_nor_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new WidgetCollectionViewBinding((ConstraintLayout) rootView, placeholder, titleText,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
