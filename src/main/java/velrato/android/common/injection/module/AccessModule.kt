package velrato.android.common.injection.module

import dagger.Module
import dagger.Provides
import velrato.android.common.presentation.navigation.IAccessNavigator

/**
 * Without an application navigator, access navigation goes to the logging fallback.
 */
@Module
class AccessModule {

    @Provides
    fun provideAccessNavigator(): IAccessNavigator = AccessNavigatorFallback()
}
