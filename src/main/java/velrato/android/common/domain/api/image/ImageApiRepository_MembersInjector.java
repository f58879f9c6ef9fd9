package velrato.android.common.domain.api.image;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;

/**
 * Dagger members injector for ImageApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class ImageApiRepository_MembersInjector {
  public static void injectApiClient(ImageApiRepository instance, RetrofitApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
