/*
 * Dagger factory for HomeMeHeaderPresenter whose get method constructs a presenter through its
 * no-argument constructor, with no injected dependencies passed in.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile.presenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeMeHeaderPresenter_Factory implements Factory {
  // Raw Factory type with an Object return, which is why unchecked and rawtypes warnings are
  // suppressed on the class.
  @Override
  public final Object get() {
    new HomeMeHeaderPresenter();
    throw null;
  }
}
