/*
 * Provides a ResourceRetriever backed by ResourceRetrieverImpl over the ApplicationModule's
 * context.
 */
package velrato.android.common.injection.module

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.resource.ResourceRetrieverImpl

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApplicationModule_ProvidesResourceRetrieverFactory(
    private val module: ApplicationModule,
) : Factory<ResourceRetriever> {

    /**
     * Each get() constructs a new ResourceRetrieverImpl, so no retriever is shared between
     * consumers; they see only the ResourceRetriever interface type.
     */
    override fun get(): ResourceRetriever = provideResourceRetriever(module)

    companion object {
        @JvmStatic
        fun provideResourceRetriever(module: ApplicationModule): ResourceRetriever = ResourceRetrieverImpl(module.context)
    }
}
