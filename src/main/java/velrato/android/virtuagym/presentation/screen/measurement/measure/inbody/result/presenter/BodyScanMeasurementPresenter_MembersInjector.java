/*
 * Dagger-generated members injector for BodyScanMeasurementPresenter; injectMembers has an empty
 * body, so no field or method of the presenter is touched.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class BodyScanMeasurementPresenter_MembersInjector implements MembersInjector<BodyScanMeasurementPresenter> {
  @Override
  public void injectMembers(BodyScanMeasurementPresenter instance) {
  }
}
