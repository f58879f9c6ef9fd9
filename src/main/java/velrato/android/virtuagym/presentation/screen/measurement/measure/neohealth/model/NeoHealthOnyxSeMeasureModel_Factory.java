/*
 * Dagger factory for NeoHealthOnyxSeMeasureModel whose get method constructs a model through its
 * no-argument constructor, receiving no other dependencies.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model;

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
public final class NeoHealthOnyxSeMeasureModel_Factory implements Factory {
  // Declared against the raw Factory type, so the result is typed Object rather than
  // NeoHealthOnyxSeMeasureModel.
  @Override
  public final Object get() {
    new NeoHealthOnyxSeMeasureModel();
    throw null;
  }
}
