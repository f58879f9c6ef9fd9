/*
 * Turns coach profile JSON models from the API into CoachProfile objects, and a CoachProfile back
 * into the request body for the API. The JSON direction lives in the companion so it needs no
 * injected instance; the single and list entry points cast each model to CoachProfileJsonModel and
 * delegate to it. The request direction reads the club id from the injected userDetails, so it may
 * only run after injection.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel
import velrato.android.coaching.domain.api.coachprofile.requestbody.CoachProfileProductRequestBody
import velrato.android.coaching.domain.api.coachprofile.requestbody.CoachProfileRequestBody
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import java.util.Locale
import javax.inject.Inject

class CoachProfileMapper @Inject constructor() :
    Mapper(),
    Mapper.JsonModelMapper<JsonModel, CoachProfile>,
    Mapper.JsonRequestBodyMapper<CoachProfileRequestBody, CoachProfile> {
    /**
     * Set by field injection after construction; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDetails: UserDetails

    override fun fromJsonModel(jsonModel: JsonModel) = toCoachProfile(jsonModel as CoachProfileJsonModel)

    override fun fromJsonModels(jsonModels: List<JsonModel>) =
        jsonModels.map { toCoachProfile(it as CoachProfileJsonModel) }

    /**
     * bio must be non-null or the !! throws. Skills are sent as technicalValue strings, products
     * as name and price only, and the currency sign, names and action link fields are not sent.
     */
    fun toRequestBody(coachProfile: CoachProfile) = CoachProfileRequestBody(
        clubId = userDetails.getClubId(),
        jobTitle = coachProfile.jobTitle,
        bio = coachProfile.bio!!,
        skills = coachProfile.skills.map { it.technicalValue },
        products = coachProfile.products.map { CoachProfileProductRequestBody(it.name, it.price) },
        link = coachProfile.link,
        thumbId = coachProfile.thumbId,
        phone = coachProfile.phone,
        email = coachProfile.email
    )

    companion object {
        fun toCoachProfile(jsonModel: CoachProfileJsonModel): CoachProfile {
            val jsonSkills = jsonModel.skills
            val skills = if (jsonSkills != null) {
                val convertedSkills: ArrayList<CoachSkill> = ArrayList()

                jsonSkills.forEach { jsonString ->
                    val skill = try {
                        // Skills match enum constant names after English-locale uppercasing, so
                        // "martial_arts" becomes MARTIAL_ARTS; an unknown string throws, is caught
                        // and skipped, leaving only known skills in their incoming order.
                        CoachSkill.valueOf(jsonString.uppercase(Locale.ENGLISH))
                    } catch (e: Exception) {
                        null
                    }

                    skill?.let { convertedSkills.add(skill) }
                }

                convertedSkills
            } else {
                ArrayList()
            }

            val products = jsonModel.products?.map {
                CoachProfileProduct(
                    it.name,
                    it.price?.toFloatOrNull(),
                    it.currency_sign
                )
            } ?: mutableListOf()

            return CoachProfile(
                userId = jsonModel.user_id,
                memberId = jsonModel.member_id,
                firstName = jsonModel.first_name,
                lastName = jsonModel.last_name,
                jobTitle = jsonModel.job_title,
                thumbId = jsonModel.image,
                bio = jsonModel.bio,
                phone = jsonModel.phone,
                email = jsonModel.email,
                link = jsonModel.link,
                action_link = jsonModel.action_link,
                action_link_label = jsonModel.action_link_label,
                action_link_enabled = jsonModel.action_link_enabled == 1,
                gender = Gender.fromString(jsonModel.gender) ?: Gender.MALE,
                skills = skills,
                products = products
            )
        }
    }
}
