package velrato.android.common.injection.scope.app

import javax.inject.Scope

/** Dagger scope: one instance per component of this scope. */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AppViewScope
