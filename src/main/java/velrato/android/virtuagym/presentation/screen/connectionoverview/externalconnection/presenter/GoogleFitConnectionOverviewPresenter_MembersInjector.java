/*
 * Dagger-generated members injector for GoogleFitConnectionOverviewPresenter; injectMembers has an
 * empty body, so no field or method of the presenter is touched by it.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class GoogleFitConnectionOverviewPresenter_MembersInjector implements MembersInjector<GoogleFitConnectionOverviewPresenter> {
  @Override
  public void injectMembers(GoogleFitConnectionOverviewPresenter instance) {
  }
}
