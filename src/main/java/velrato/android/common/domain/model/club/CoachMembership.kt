package velrato.android.common.domain.model.club

/**
 * A coach's membership of the coaching app: its tier and how many clients it allows. The
 * technical name is the store product id of the tier's monthly subscription.
 */
data class CoachMembership(val type: Type, val maxClients: Int = type.maxClients) {

    enum class Type(val androidTechnicalName: String, val simpleName: String, val maxClients: Int) {
        FREE("free", "free", 5),
        SILVER("virtuagym.coaching.subscription.silver.month", "silver", 25),
        GOLD("virtuagym.coaching.subscription.gold.month", "gold", 100),
        DIAMOND("virtuagym.coaching.subscription.diamond.month", "diamond", 250);
    }
}
