/*
 * Lists the coaching skills a profile can carry, pairing each with a string resource for its
 * display name and the lowercase value sent in requests. CoachProfileMapper parses incoming skills
 * by constant name and sends technicalValue back, so renaming a constant changes which incoming
 * strings it matches.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.coaching.R

enum class CoachSkill(val nameResId: Int, val technicalValue: String) {
    FITNESS_STRENGTH(R.string.coach_skill_fitness_strength, "fitness_strength"),
    PERFORMANCE(R.string.coach_skill_performance, "performance"),
    REHAB(R.string.coach_skill_rehab, "rehab"),
    DANCE(R.string.coach_skill_dance, "dance"),
    YOGA(R.string.coach_skill_yoga, "yoga"),
    PILATES(R.string.coach_skill_pilates, "pilates"),
    CROSSFIT(R.string.coach_skill_crossfit, "crossfit"),
    BOOTCAMP(R.string.coach_skill_bootcamp, "bootcamp"),
    MARTIAL_ARTS(R.string.coach_skill_martial_arts, "martial_arts"),
    SWIMMING(R.string.coach_skill_swimming, "swimming"),
    EMS(R.string.coach_skill_ems, "ems"),
    NUTRITION_COACHING(R.string.coach_skill_nutrition_coaching, "nutrition_coaching"),
    LIFESTYLE_COACHING(R.string.coach_skill_lifestyle_coaching, "lifestyle_coaching"),
    LIFE_COACHING(R.string.coach_skill_life_coaching, "life_coaching"),
    /**
     * Each technicalValue is its constant's name in lowercase, which keeps parsing and sending in
     * step.
     */
    FLEXIBILITY(R.string.coach_skill_flexibility, "flexibility");

    companion object
}
