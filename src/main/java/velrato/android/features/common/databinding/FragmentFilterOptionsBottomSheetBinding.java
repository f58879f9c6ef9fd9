/*
 * Binds the views of the fragment_filter_options_bottom_sheet layout: inflate creates the layout,
 * looks up four child views in a fixed order, and returns a binding that exposes three of them
 * plus the ConstraintLayout root. A lookup that finds nothing stops the sequence and turns into a
 * NullPointerException naming the missing id. getRoot hands back the same root the binding was
 * built with.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;

public final class FragmentFilterOptionsBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final BrandAwareTextView titleText;

  public FragmentFilterOptionsBottomSheetBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull BrandAwareTextView titleText) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static FragmentFilterOptionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the method add the view itself; when attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View rootView = inflater.inflate(R.layout.fragment_filter_options_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // id is set before each lookup so that, on a break, it still holds the id that failed; a
    // missing toolbar, for example, leaves id at toolbar and the message carries its name in
    // package:type/entry form.
    missingId: {
      id = R.id.dorte_nor_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // reset_button must be present for inflate to succeed, yet no field of the binding holds it.
      id = R.id.reset_button;
      BrandAwareRaisedButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      BrandAwareTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentFilterOptionsBottomSheetBinding((ConstraintLayout) rootView, recyclerView,
          toolbar, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
