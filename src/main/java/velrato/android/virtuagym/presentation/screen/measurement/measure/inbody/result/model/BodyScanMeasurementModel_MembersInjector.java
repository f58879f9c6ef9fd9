/*
 * Dagger-generated members injector for BodyScanMeasurementModel; injectMembers has an empty body,
 * so the model passed in is left unchanged.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class BodyScanMeasurementModel_MembersInjector implements MembersInjector<BodyScanMeasurementModel> {
  @Override
  public void injectMembers(BodyScanMeasurementModel instance) {
  }
}
