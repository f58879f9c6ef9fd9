package velrato.android.common.domain.model.club

/**
 * A coach's membership of the coaching app: its tier and how many clients it allows. The
 * technical name is the store product id of the tier's monthly subscription; id is the product
 * id stored for the coach.
 */
data class CoachMembership(val type: Type, val maxClients: Int = type.maxClients, val id: String = type.androidTechnicalName) {

    /** The store product id of the membership; an "ios_" prefix marks one bought on iOS. */
    val sku: String get() = id

    enum class Type(val androidTechnicalName: String, val simpleName: String, val maxClients: Int) {
        FREE("free", "free", 5),
        SILVER("virtuagym.coaching.subscription.silver.month", "silver", 25),
        GOLD("virtuagym.coaching.subscription.gold.month", "gold", 100),
        DIAMOND("virtuagym.coaching.subscription.diamond.month", "diamond", 250);
    }
}
