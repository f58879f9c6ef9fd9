package velrato.android.common.domain.api.image;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for ImageApiRepository, built with no constructor arguments; its members are injected
 * through ImageApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class ImageApiRepository_Factory {
  public static ImageApiRepository newInstance() {
    return new ImageApiRepository();
  }
}
