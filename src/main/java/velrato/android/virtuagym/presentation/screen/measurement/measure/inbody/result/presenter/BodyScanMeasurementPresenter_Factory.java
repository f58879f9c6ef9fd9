/*
 * Dagger factory for BodyScanMeasurementPresenter whose get method constructs a presenter through
 * its no-argument constructor, receiving no other dependencies.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.presenter;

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
public final class BodyScanMeasurementPresenter_Factory implements Factory {
  // Declared against the raw Factory type, so the result is typed Object rather than
  // BodyScanMeasurementPresenter.
  @Override
  public final Object get() {
    new BodyScanMeasurementPresenter();
    throw null;
  }
}
