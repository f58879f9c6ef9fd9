package velrato.android.common.domain.api.usersettings.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for UserSettingsRequester, built with no constructor arguments; its members are injected
 * through UserSettingsRequester_MembersInjector.
 */
@DaggerGenerated
public final class UserSettingsRequester_Factory {
  public static UserSettingsRequester newInstance() {
    return new UserSettingsRequester();
  }
}
