/*
 * Casts to an instructor model and returns the first name, a space, then the last name, or an
 * empty string when the last name is null.
 */
package velrato.android.features.vod.domain.model

import velrato.android.features.vod.domain.api.jsonmodel.IdentifiableJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.InstructorJsonModel

class VideoWorkoutVodItemMapperInstructorTextLambda : Function1<IdentifiableJsonModel, String> {
    override fun invoke(it: IdentifiableJsonModel): String { return "${(it as InstructorJsonModel).firstName} ${it.lastName ?: ""}" }
}
