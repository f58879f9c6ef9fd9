package velrato.android.common.injection.module

import dagger.Module
import okhttp3.OkHttpClient

/**
 * Builds the plain HTTP client; the API clients add their own interceptors on top.
 */
@Module
class HttpModule {

    fun provideHttpClient(): OkHttpClient = OkHttpClient.Builder().build()
}
