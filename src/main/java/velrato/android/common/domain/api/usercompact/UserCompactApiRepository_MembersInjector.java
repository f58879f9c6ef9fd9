/*
 * Sets UserCompactApiRepository's two injected fields on an instance built by its factory; Dagger
 * calls these after construction, before the repository is used.
 */
package velrato.android.common.domain.api.usercompact;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.usercompact.UserCompactMapper;

/**
 * Dagger members injector for UserCompactApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class UserCompactApiRepository_MembersInjector {
  /**
   * Assigns the field directly, so the field must stay reachable from this package.
   */
  public static void injectRetrofitApiClient(UserCompactApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserCompactMapper(UserCompactApiRepository instance, UserCompactMapper userCompactMapper) {
    instance.userCompactMapper = userCompactMapper;
  }
}
