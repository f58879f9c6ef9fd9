package velrato.android.common.injection.module

import dagger.Module

/**
 * Unit systems come from the user's stored preference; the factories read it on every call.
 */
@Module
class UnitModule
