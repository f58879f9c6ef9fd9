/*
 * Maps each in-app subscription product to its sku string: pro memberships in fitness and food
 * variants, three coaching tiers and a test entry.
 */
package velrato.android.common.domain.model.payment

import velrato.android.common.domain.model.club.CoachMembership

enum class IABSubscription(val sku: String) {
    TEST_PURCHASED("android.test.purchased"),

    MONTHLY_FITNESS_PRO_MEMBERSHIP_SKU("virtuagym.fitness.subscription.month"),
    QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU("virtuagym.fitness.subscription.quarter"),
    YEARLY_FITNESS_PRO_MEMBERSHIP_SKU("virtuagym.fitness.subscription.year"),
    FREE_TRIAL_QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU("virtuagym.fitness.subscription.quarter.freetrial"),

    MONTHLY_FOOD_PRO_MEMBERSHIP_SKU("virtuagym.food.subscription.month"),
    QUARTERLY_FOOD_PRO_MEMBERSHIP_SKU("virtuagym.food.subscription.quarter"),
    YEARLY_FOOD_PRO_MEMBERSHIP_SKU("virtuagym.food.subscription.year"),

    /**
     * Coaching skus come from CoachMembership.Type's androidTechnicalName, so renaming those
     * changes these skus.
     */
    MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU(CoachMembership.Type.SILVER.androidTechnicalName),
    MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU(CoachMembership.Type.GOLD.androidTechnicalName),
    MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU(CoachMembership.Type.DIAMOND.androidTechnicalName),
    ;

    companion object {
        /**
         * Signature prefixes split by subscription kind: pro uses a user id prefix, coaching a
         * club id prefix.
         */
        const val SIGNATURE_PREFIX_PRO_SUBSCRIPTION = "user_id-"
        const val SIGNATURE_PREFIX_COACHING_MEMBERSHIP_SUBSCRIPTION = "club_id-"
    }
}
