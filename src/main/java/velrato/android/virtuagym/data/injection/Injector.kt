/*
 * Builds the fitness app's dependency-injection components and hands them to activities, fragments
 * and views. Callers use the companion functions, which ask the factory held by CommonInjector for
 * a component by its class and cast the result to the fitness type. ComponentFactory answers such
 * requests by mapping each class it accepts to one fitness component and building that with its
 * Dagger builder. It throws ComponentException for any class it does not list. The activity,
 * fragment and view components all take CommonInjector.applicationComponent() as their parent,
 * while the application component is built from its own modules.
 */
package velrato.android.virtuagym.data.injection

import android.graphics.Color
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.injection.AppComponentFactory
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.DaggerApplicationComponent
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.component.ViewComponent
import velrato.android.common.injection.module.BrandingModule
import velrato.android.common.injection.module.DatabaseModule
import velrato.android.common.injection.module.HttpModule
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.app.AppActivityModule
import velrato.android.common.injection.module.app.AppFragmentModule
import velrato.android.credit_history.injection.component.CreditHistoryActivityComponent
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import velrato.android.features.ai_workout_generator.injection.component.AiWorkoutGeneratorActivityComponent
import velrato.android.features.devices.injection.component.ExternalDevicesApplicationComponent
import velrato.android.features.devices.injection.component.ExternalDevicesFragmentComponent
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.heartrate.injection.HeartRateActivityComponent
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import velrato.android.features.notifications.injection.NotificationActivityComponent
import velrato.android.features.progress.injection.component.ProgressActivityComponent
import velrato.android.features.progress.injection.component.ProgressFragmentComponent
import velrato.android.features.progress.injection.component.ProgressViewComponent
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.injection.component.VideoWorkoutFragmentComponent
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.gps_tracking.component.GpsTrackingApplicationComponent
import velrato.android.qr_code_check_in.injection.component.QrCodeCheckInActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.component.DaggerFitnessActivityComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessFragmentComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessViewComponent
import velrato.android.virtuagym.data.injection.component.FitnessActivityComponent
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.FitnessFragmentComponent
import velrato.android.virtuagym.data.injection.component.FitnessViewComponent
import velrato.android.virtuagym.data.injection.module.FitnessApplicationModuleProvider
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.visit_history.injection.component.VisitHistoryActivityComponent
import kotlin.reflect.KClass

class Injector {

    /**
     * Every function here ends in one of the four lookups below, and the cast with "as" throws
     * ClassCastException if the factory returns an object of another type.
     */
    companion object {
        /**
         * The activity is passed along so the factory can build a component bound to it;
         * ComponentFactory wraps it in an AppActivityModule.
         */
        fun activityComponent(fragmentActivity: FragmentActivity) =
            CommonInjector.factory.provideForActivity(FitnessActivityComponent::class, fragmentActivity) as FitnessActivityComponent

        fun applicationComponent() =
            CommonInjector.factory.provide(FitnessApplicationComponent::class) as FitnessApplicationComponent

        fun fragmentComponent(fragment: Fragment) =
            CommonInjector.factory.provideForFragment(FitnessFragmentComponent::class, fragment) as FitnessFragmentComponent

        fun viewComponent(view: View) =
            CommonInjector.factory.provideForView(FitnessViewComponent::class, view) as FitnessViewComponent

        // Callers read the components under these names too.
        fun getActivityComponent(activity: FragmentActivity) = activityComponent(activity)

        fun getApplicationComponent() = applicationComponent()

        fun getFragmentComponent(fragment: Fragment) = fragmentComponent(fragment)

        fun getViewComponent(view: View) = viewComponent(view)

        /**
         * These overloads are chosen at compile time by the argument's static type, so an activity
         * typed as FragmentActivity reaches the activity component even though the fragment and
         * view overloads exist.
         */
        fun obtain() = applicationComponent()

        fun obtain(fragmentActivity: FragmentActivity) = activityComponent(fragmentActivity)

        fun obtain(fragment: Fragment) = fragmentComponent(fragment)

        fun obtain(view: View) = viewComponent(view)

        fun get(fragmentActivity: FragmentActivity) = activityComponent(fragmentActivity)

        fun get(view: View) = viewComponent(view)

        /** The application component, read as a property. */
        val applicationComponent: FitnessApplicationComponent
            /**
             * Without the JvmName, this getter would compile to getApplicationComponent(), which
             * clashes on the JVM with the function of that name above.
             */
            @JvmName("applicationComponentValue") get() = applicationComponent()
    }

    /**
     * Each call builds a new component from scratch and nothing is cached here, so two requests
     * for the same class return two separate instances. The application is kept to resolve
     * branding defaults from its resources and to build the application module.
     */
    internal class ComponentFactory(private val application: Virtuagym) : AppComponentFactory() {

        /**
         * Any of the listed view classes yields a fitness view component wrapping the given view
         * in a ViewModule; any other class throws ComponentException with its simple name, which
         * is null for anonymous classes.
         */
        override fun provideForView(componentClass: KClass<out Any>, view: View): Any =
            when (componentClass) {
                ViewComponent::class, FitnessViewComponent::class, ActivityUIViewComponent::class, ProgressViewComponent::class, HabitViewComponent::class, VideoWorkoutViewComponent::class, CoachingViewComponent::class, HeartRateViewComponent::class, ExternalDevicesViewComponent::class -> {
                    DaggerFitnessViewComponent.builder()
                        .applicationComponent(CommonInjector.applicationComponent())
                        .viewModule(ViewModule(view))
                        .build()
                }
                else -> throw ComponentException(componentClass.simpleName)
            }

        /**
         * Every listed fragment class gets the same fitness fragment component, bound to the
         * fragment through AppFragmentModule and parented on the common application component.
         */
        override fun provideForFragment(componentClass: KClass<out Any>, fragment: Fragment): Any {
            return when (componentClass) {
                FragmentComponent::class, FitnessFragmentComponent::class, ActivityUIFragmentComponent::class, ProgressFragmentComponent::class, HabitFragmentComponent::class, VideoWorkoutFragmentComponent::class, ExternalDevicesFragmentComponent::class, HeartRateFragmentComponent::class -> {
                    DaggerFitnessFragmentComponent.builder()
                        .applicationComponent(CommonInjector.applicationComponent())
                        .appFragmentModule(AppFragmentModule(fragment))
                        .build()

                }
                else -> throw ComponentException(componentClass.simpleName)
            }
        }

        /**
         * Builds two layers: a base ApplicationComponent holding the application, branding,
         * database and HTTP modules, wrapped by the fitness application component that the listed
         * feature classes all receive.
         */
        override fun provide(componentClass: KClass<out Any>): Any {
            return when (componentClass) {
                ApplicationComponent::class, FitnessApplicationComponent::class, AchievementsApplicationComponent::class, ExternalDevicesApplicationComponent::class, GpsTrackingApplicationComponent::class -> {
                    // The writable database is opened while this builder runs, whereas each
                    // branding color is a lambda and so reads the preferences again every time the
                    // color is requested.
                    DaggerFitnessApplicationComponent.builder()
                        .applicationComponent(DaggerApplicationComponent.builder()
                            .applicationModule(FitnessApplicationModuleProvider.getModule(application))
                            .brandingModule(BrandingModule(
                                AccentColor {
                                    // A stored value of -1 means no club accent color, so the
                                    // outlined-button color resource is used instead.
                                    val accentColor = VelratoAppBase.prefs.getInt("primary_club.accent_color", -1)
                                    // For a stored 0x80FF8800, masking keeps 0xFF8800, the format
                                    // gives "#FF8800" and parseColor returns 0xFFFF8800; a small
                                    // value such as 0x0000FF is padded to "#0000FF".
                                    if (accentColor == -1) {
                                        ResourcesCompat.getColor(application.resources, R.color.outlined_button_active, null)
                                    } else {
                                        // Alpha is dropped so the club color is always opaque
                                        Color.parseColor(String.format("#%06X", accentColor and 0xffffff))
                                    }
                                },
                                PrimaryColor {
                                    PrimaryColor.resolveGradientStartColor(application)
                                },
                                PrimaryDarkColor {
                                    // With no stored gradient end, the fallback depends only on
                                    // whether the profile.primary_club key exists at all, not on
                                    // its value: present picks the club default gradient end,
                                    // absent the app default.
                                    val gradientEnd = VelratoAppBase.prefs.getInt("primary_club.gradient_end", -1)
                                    if (gradientEnd == -1) {
                                        when {
                                            VelratoAppBase.prefs.sharedPreferences.contains("profile.primary_club") ->
                                                ResourcesCompat.getColor(application.resources, R.color.design_club_default_primary_color_gradient_end, null)
                                            else -> ResourcesCompat.getColor(application.resources, R.color.design_default_primary_color_gradient_end, null)
                                        }
                                    } else {
                                        // Alpha is dropped so the club color is always opaque
                                        Color.parseColor(String.format("#%06X", gradientEnd and 0xffffff))
                                    }
                                },
                            ))
                            .databaseModule(DatabaseModule(
                                Virtuagym.getInstance().fitnessDatabase.writableDatabase,
                            ))
                            .httpModule(HttpModule())
                            .build()
                        )
                        .build()
                }
                else -> throw ComponentException(componentClass.simpleName)
            }
        }

        /**
         * Beyond the shared application parent and the activity module, activity components also
         * get a FitnessProgressModule, which the view and fragment components do not.
         */
        override fun provideForActivity(componentClass: KClass<out Any>, fragmentActivity: FragmentActivity): Any {
            return when (componentClass) {
                ActivityComponent::class, FitnessActivityComponent::class, ActivityUIActivityComponent::class, ProgressActivityComponent::class, HabitActivityComponent::class, VideoWorkoutActivityComponent::class, QrCodeCheckInActivityComponent::class, NotificationActivityComponent::class, HeartRateActivityComponent::class, CreditHistoryActivityComponent::class, VisitHistoryActivityComponent::class, AiWorkoutGeneratorActivityComponent::class -> {
                    DaggerFitnessActivityComponent.builder()
                        .applicationComponent(CommonInjector.applicationComponent())
                        .appActivityModule(AppActivityModule(fragmentActivity))
                        .fitnessProgressModule(FitnessProgressModule())
                        .build()
                }
                else -> throw ComponentException(componentClass.simpleName)
            }
        }
    }
}
