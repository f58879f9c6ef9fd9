package velrato.android.common.injection.qualifier

import javax.inject.Qualifier

/** Marks the application Context, apart from the unqualified default Context. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class Application
