/*
 * Sets the Retrofit client and the social update mapper straight into fields of an existing
 * SocialUpdateApiRepository; its factory creates it without arguments, so these fields hold
 * nothing until the matching inject method has been called.
 */
package velrato.android.common.domain.api.socialupdate;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;

/**
 * Dagger members injector for SocialUpdateApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class SocialUpdateApiRepository_MembersInjector {
  public static void injectRetrofitApiClient(SocialUpdateApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectSocialUpdateMapper(SocialUpdateApiRepository instance, SocialUpdateMapper socialUpdateMapper) {
    instance.socialUpdateMapper = socialUpdateMapper;
  }
}
