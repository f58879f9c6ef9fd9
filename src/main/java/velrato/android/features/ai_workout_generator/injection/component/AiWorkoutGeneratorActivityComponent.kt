/*
 * Dagger component at activity scope that lists no modules. Its single inject method fills the
 * @Inject fields of AiWorkoutChatActivity.
 */
package velrato.android.features.ai_workout_generator.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity

@ActivityScope
@Component
interface AiWorkoutGeneratorActivityComponent {
    fun inject(activity: AiWorkoutChatActivity)
}
