/*
 * Dagger-generated members injector for NeoHealthConnectionOverviewPresenter; injectMembers has an
 * empty body and sets nothing on the presenter it receives.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.device.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class NeoHealthConnectionOverviewPresenter_MembersInjector implements MembersInjector<NeoHealthConnectionOverviewPresenter> {
  @Override
  public void injectMembers(NeoHealthConnectionOverviewPresenter instance) {
  }
}
