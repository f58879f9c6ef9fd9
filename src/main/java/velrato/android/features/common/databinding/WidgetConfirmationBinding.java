/*
 * Inflates widget_confirmation, optionally attaches it to parent, and binds its root and message
 * text without checking that the message view exists.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WidgetConfirmationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView messageText;

  /**
   * Parameters come in the opposite order to the fields, message text before root, so callers must
   * pass them that way.
   */
  public WidgetConfirmationBinding(@NonNull TextView messageText, @NonNull ConstraintLayout root) {
    this.root = root;
    this.messageText = messageText;
  }

  @NonNull
  public static WidgetConfirmationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(velrato.android.features.common.R.layout.widget_confirmation, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) parent.addView(root);
    return new WidgetConfirmationBinding(root.findViewById(velrato.android.features.common.R.id.message_text), (ConstraintLayout) root);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
