/*
 * Supplies the HttpModule's OkHttpClient as a Dagger Factory.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import okhttp3.OkHttpClient

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class HttpModule_ProvidesHttpClientFactory(
    private val module: HttpModule,
) : Factory<OkHttpClient> {

    /**
     * Delegates each get() to module.provideHttpClient(), which builds a new client with default
     * settings every time, so no client instance is shared.
     */
    override fun get(): OkHttpClient = provideHttpClient(module)

    companion object {
        @JvmStatic
        fun provideHttpClient(module: HttpModule): OkHttpClient = module.provideHttpClient()
    }
}
