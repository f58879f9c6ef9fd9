/*
 * Sets UserPrivacyApiRepository's retrofitApiClient and userPrivacyMapper, its lateinit
 * properties, after the factory builds it; both must be set before any request.
 */
package velrato.android.common.domain.api.userprivacy;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.userprivacy.UserPrivacyMapper;

/**
 * Dagger members injector for UserPrivacyApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class UserPrivacyApiRepository_MembersInjector {
  /**
   * Writes the lateinit backing field directly, which Kotlin exposes with the property's
   * visibility.
   */
  public static void injectRetrofitApiClient(UserPrivacyApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserPrivacyMapper(UserPrivacyApiRepository instance, UserPrivacyMapper userPrivacyMapper) {
    instance.userPrivacyMapper = userPrivacyMapper;
  }
}
