/*
 * Dagger-generated members injector for HomeMeHeaderView; its injectMembers method is empty and
 * does not touch the view.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class HomeMeHeaderView_MembersInjector implements MembersInjector<HomeMeHeaderView> {
  @Override
  public void injectMembers(HomeMeHeaderView instance) {
  }
}
