package velrato.android.virtuagym.data.injection.module

import velrato.android.common.injection.module.ApplicationModule
import velrato.android.virtuagym.Virtuagym

/** Gives the application component the fitness app's module. */
object FitnessApplicationModuleProvider {

    fun getModule(application: Virtuagym): ApplicationModule = FitnessApplicationModule(application)
}
