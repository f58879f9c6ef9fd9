/*
 * Dagger-generated members injector for ExternalConnectionOverviewModel; its injectMembers method
 * does nothing, so the passed model keeps whatever state it already had.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class ExternalConnectionOverviewModel_MembersInjector implements MembersInjector<ExternalConnectionOverviewModel> {
  @Override
  public void injectMembers(ExternalConnectionOverviewModel instance) {
  }
}
