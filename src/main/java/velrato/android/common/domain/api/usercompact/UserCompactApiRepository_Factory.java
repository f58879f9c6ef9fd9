package velrato.android.common.domain.api.usercompact;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for UserCompactApiRepository, built with no constructor arguments; its members are injected
 * through UserCompactApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class UserCompactApiRepository_Factory {
  public static UserCompactApiRepository newInstance() {
    return new UserCompactApiRepository();
  }
}
