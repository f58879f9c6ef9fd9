package velrato.android.common.domain.api;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for BaseApiClient, built with no constructor arguments; its members are injected
 * through BaseApiClient_MembersInjector.
 */
@DaggerGenerated
public final class BaseApiClient_Factory {
  public static BaseApiClient newInstance() {
    return new BaseApiClient();
  }
}
