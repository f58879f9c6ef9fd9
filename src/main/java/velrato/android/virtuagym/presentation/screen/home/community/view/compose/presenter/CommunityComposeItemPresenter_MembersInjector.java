/*
 * Dagger-generated members injector for CommunityComposeItemPresenter; its injectMembers method is
 * empty, so calling it has no effect on the presenter passed in.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class CommunityComposeItemPresenter_MembersInjector implements MembersInjector<CommunityComposeItemPresenter> {
  @Override
  public void injectMembers(CommunityComposeItemPresenter instance) {
  }
}
