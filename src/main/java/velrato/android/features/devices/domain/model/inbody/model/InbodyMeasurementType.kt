/*
 * Lists Inbody measurement kinds, each paired with a numeric index and a readable label.
 */
package velrato.android.features.devices.domain.model.inbody.model

/**
 * Indexes are unique but not contiguous (for example, nothing uses 6–12, 16 or 24–25), so any
 * lookup by index must allow for numbers with no entry.
 */
enum class InbodyMeasurementType(val index: Int, val description: String) {
    ID(1, "ID"),
    GENDER(2, "Gender"),
    HEIGHT(3, "Height"),
    AGE(4, "Age"),
    WEIGHT(5, "Weight"),
    ICW(13, "ICW (Intracellular Water)"),
    ECW(14, "ECW (Extracellular Water)"),
    PROTEIN(15, "Protein"),
    BFM(17, "BFM (Body Fat Mass)"),
    TBW(18, "TBW (Total Body Water)"),
    FFM(19, "FFM (Fat Free Mass)"),
    SMM(20, "SSM (Skeletal Muscle Mass)"),
    SLM(21, "SLM (Soft Lean Mass"),
    BMI(22, "BMI (Body Mass Index"),
    PBF(23, "PBF (Percentage Body Fat"),
    BCM(26, "BCM (Body Cell Mass)"),
    BMR(27, "BMR (Basal Metabolic Rate)"),
    VFL(36, "VFL (Visceral Fat Level)"),
    FFM_PERCENTAGE_RIGHT_ARM(72, "FFM% of Right Arm"),
    FFM_PERCENTAGE_LEFT_ARM(73, "FFM% of Left Arm"),
    FFM_PERCENTAGE_TRUNK(74, "FFM% of Trunk"),
    FFM_PERCENTAGE_RIGHT_LEG(75, "FFM% of Right Leg"),
    FFM_PERCENTAGE_LEFT_LEG(76, "FFM% of Left Leg"),
    ECW_TBW(102, "ECW/TBW"),
    FFM_RIGHT_ARM(103, "FFM of Right Arm"),
    FFM_LEFT_ARM(104, "FFM of Left Arm"),
    FFM_TRUNK(105, "FFM of Trunk"),
    FFM_RIGHT_LEG(106, "FFM of Right Leg"),
    FFM_LEFT_LEG(107, "FFM of Left Leg"),
    BFM_RIGHT_ARM(108, "BFM of Right Arm"),
    BFM_LEFT_ARM(109, "BFM of Left Arm"),
    BFM_TRUNK(110, "BFM of Trunk"),
    BFM_RIGHT_LEG(111, "BFM of Right Leg"),
    BFM_LEFT_LEG(112, "BFM of Left Leg"),
    BFM_PERCENT_RIGHT_ARM(130, "BFM% of Right Arm"),
    BFM_PERCENT_LEFT_ARM(131, "BFM% of Left Arm"),
    BFM_PERCENT_TRUNK(132, "BFM% of Trunk"),
    /**
     * In this group the left leg takes 133 and the right leg 134, the reverse of the
     * right-before-left order in the other limb groups.
     */
    BFM_PERCENT_LEFT_LEG(133, "BFM% of Left Leg"),
    BFM_PERCENT_RIGHT_LEG(134, "BFM% of Right Leg");

    /**
     * Declared empty so that extension functions can be defined on it and called on the enum type
     * itself.
     */
    companion object
}
