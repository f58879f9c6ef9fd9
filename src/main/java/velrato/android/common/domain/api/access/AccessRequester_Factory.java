package velrato.android.common.domain.api.access;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for AccessRequester, built with no constructor arguments; its members are injected
 * through AccessRequester_MembersInjector.
 */
@DaggerGenerated
public final class AccessRequester_Factory {
  public static AccessRequester newInstance() {
    return new AccessRequester();
  }
}
