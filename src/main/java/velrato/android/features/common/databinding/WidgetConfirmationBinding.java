package velrato.android.features.common.databinding;

import android.view.View;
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
   * The message view comes first and the root second, the reverse of the other bindings, so
   * callers must keep this argument order.
   */
  public WidgetConfirmationBinding(@NonNull TextView messageText, @NonNull ConstraintLayout root) {
    this.root = root;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
