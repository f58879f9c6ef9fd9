/*
 * Dagger calls these static setters after PollApiRepository_Factory builds the repository with no
 * arguments, filling its two lateinit fields in place.
 */
package velrato.android.common.domain.api.media.client;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;

/**
 * Dagger members injector for PollApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class PollApiRepository_MembersInjector {
  public static void injectRetrofitApiClient(PollApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserDetails(PollApiRepository instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
