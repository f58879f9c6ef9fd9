/*
 * Sets UserSettingsRequester's injected mapper, retrofitApiClient and userDetails after
 * construction. get and put read retrofitApiClient and userDetails, and get also reads the mapper.
 */
package velrato.android.common.domain.api.usersettings.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.usersettings.UserSettingsMapper;

/**
 * Dagger members injector for UserSettingsRequester: sets each injected field.
 */
@DaggerGenerated
public final class UserSettingsRequester_MembersInjector {
  /**
   * Writes the lateinit backing field directly, which Kotlin exposes with the property's
   * visibility.
   */
  public static void injectMapper(UserSettingsRequester instance, UserSettingsMapper mapper) {
    instance.mapper = mapper;
  }

  public static void injectRetrofitApiClient(UserSettingsRequester instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserDetails(UserSettingsRequester instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
