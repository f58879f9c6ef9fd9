/*
 * Lets Dagger fill UserRequesterRepository's injected fields after its no-argument construction;
 * each static method writes one field directly on the given instance.
 */
package velrato.android.common.domain.api.user.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.user.UserMapper;

/**
 * Dagger members injector for UserRequesterRepository: sets each injected field.
 */
@DaggerGenerated
public final class UserRequesterRepository_MembersInjector {
  /**
   * Writes the field itself rather than through a setter, so the field must stay visible to this
   * package.
   */
  public static void injectAppPackage(UserRequesterRepository instance, AppPackage appPackage) {
    instance.appPackage = appPackage;
  }

  public static void injectRetrofitApiClient(UserRequesterRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserMapper(UserRequesterRepository instance, UserMapper userMapper) {
    instance.userMapper = userMapper;
  }
}
