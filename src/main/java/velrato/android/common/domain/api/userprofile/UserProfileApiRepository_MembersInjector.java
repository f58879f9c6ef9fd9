/*
 * Sets UserProfileApiRepository's retrofitApiClient and userProfileMapper after construction; the
 * mapper getter and each request read them, so both must be set first.
 */
package velrato.android.common.domain.api.userprofile;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.userprofile.UserProfileMapper;

/**
 * Dagger members injector for UserProfileApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class UserProfileApiRepository_MembersInjector {
  /**
   * Writes the lateinit backing field directly, which Kotlin exposes with the property's
   * visibility.
   */
  public static void injectRetrofitApiClient(UserProfileApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserProfileMapper(UserProfileApiRepository instance, UserProfileMapper userProfileMapper) {
    instance.userProfileMapper = userProfileMapper;
  }
}
