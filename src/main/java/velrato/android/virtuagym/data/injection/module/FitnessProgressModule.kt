package velrato.android.virtuagym.data.injection.module

import dagger.Module

/**
 * Progress bindings of the fitness app; the components build the progress objects themselves.
 */
@Module
class FitnessProgressModule
