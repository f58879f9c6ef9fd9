package velrato.android.virtuagym.data.injection.module

import dagger.Module

/**
 * Library navigation bindings of the fitness app; the components create the navigators
 * themselves.
 */
@Module
class FitnessLibraryNavigationModule
