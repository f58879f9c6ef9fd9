/*
 * Sets the two networking factories on a BaseApiClient that BaseApiClient_Factory built with no
 * arguments; each static method writes one field directly, so those fields cannot be private.
 */
package velrato.android.common.domain.api;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.MicroservicesNetworkingFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;

/**
 * Dagger members injector for BaseApiClient: sets each injected field.
 */
@DaggerGenerated
public final class BaseApiClient_MembersInjector {
  /**
   * Overwrites any earlier value, and a null argument is stored unchecked.
   */
  public static void injectMicroServicesNetworkingFactory(BaseApiClient instance, MicroservicesNetworkingFactory microServicesNetworkingFactory) {
    instance.microServicesNetworkingFactory = microServicesNetworkingFactory;
  }

  public static void injectMonolithRetrofitFactory(BaseApiClient instance, MonolithRetrofitFactory monolithRetrofitFactory) {
    instance.monolithRetrofitFactory = monolithRetrofitFactory;
  }
}
