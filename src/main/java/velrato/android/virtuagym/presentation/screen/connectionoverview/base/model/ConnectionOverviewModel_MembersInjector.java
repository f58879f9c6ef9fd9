/*
 * Dagger members injector for ConnectionOverviewModel; injectMembers leaves the instance unchanged
 * and assigns no fields at all.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionOverviewModel_MembersInjector implements MembersInjector<ConnectionOverviewModel> {
  @Override
  public void injectMembers(ConnectionOverviewModel instance) {
  }
}
