/*
 * View binding for the DorteNor list item. inflate builds the layout, checks that the header
 * container, check box and list exist, and wraps them with the root. The first absent view, in
 * lookup order, is reported by its resource name. The binding's fields hold the root, the header
 * container, the list and the root again.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;

public final class ViewHolderDorteNorItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * The constructor trusts its arguments; rootView and contentLayout may be the same object, as
   * inflate passes them.
   */
  public ViewHolderDorteNorItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDorteNorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attaching is done by hand, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_dorte_nor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id is updated before each lookup so the error path can name the view that was not found.
    int id;
    missingId: {
      id = R.id.dorte_nor_header_container;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(root, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.check_box;
      // The check box must be present for inflation to succeed.
      BrandAwareCheckBox icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.dorte_nor_list;
      RecyclerView list = ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      // The root layout serves as both the root view and the content layout.
      RelativeLayout mainRootview = (RelativeLayout) root;
      return new ViewHolderDorteNorItemBinding(mainRootview, headerContainer,
          list, mainRootview);
    }
    // getResourceName turns the failing ID into its full resource name for the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
