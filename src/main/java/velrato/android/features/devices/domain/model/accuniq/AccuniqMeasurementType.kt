/*
 * Catalogues the Accuniq body-composition values, pairing each with a fixed integer index and a
 * readable label. Constants are grouped as basic profile data, general measurements, derived
 * calculations and per-segment figures. Their indices rise strictly from 4 to 508, with no
 * duplicates.
 */
package velrato.android.features.devices.domain.model.accuniq

enum class AccuniqMeasurementType(val index: Int, val description: String) {
    // DEFAULT INFORMATION
    GENDER(4, "Gender"),
    AGE(5, "Age"),
    HEIGHT(6, "Height"),
    WEIGHT(7, "Weight"),

    //General Measured Data
    FFM(14, "FFM (Fat Free Mass)"),
    SLM(19, "SLM (Soft Lean Mass"),
    TBW(25, "TBW (Total Body Water)"),
    BFM(36, "BFM (Body Fat Mass)"),
    SMM(42, "SSM (Skeletal Muscle Mass)"),
    BMI(47, "BMI (Body Mass Index"),
    PBF(60, "PBF (Percentage Body Fat"),
    VFL(77, "VFL (Visceral Fat Level)"),
    ICW(86, "ICW (Intracellular Water)"),
    ECW(91, "ECW (Extracellular Water)"),
    ECW_TBW(96, "ECW/TBW"),

    //General Calculations
    MA(108, "Body age / metabolic age"),
    BMR(109, "BMR (Basal Metabolic Rate)"),
    BCM(112, "BCM (Body Cell Mass)"),

    //Segmented Measures
    MM_LEFT_ARM(218, "Muscle mass of Left Arm"),
    MM_RIGHT_ARM(219, "Muscle mass of Right Arm"),
    MM_LEFT_LEG(220, "Muscle mass of Left Leg"),
    MM_RIGHT_LEG(221, "Muscle mass of Right Leg"),
    MM_TRUNK(222, "Muscle mass of Trunk"),
    BFM_LEFT_ARM(251, "BFM of Left Arm"),
    BFM_RIGHT_ARM(252, "BFM of Right Arm"),
    BFM_LEFT_LEG(253, "BFM of Left Leg"),
    BFM_RIGHT_LEG(254, "BFM of Right Leg"),
    BFM_TRUNK(255, "BFM of Trunk"),
    BFM_PERCENT_LEFT_ARM(268, "BFM% of Left Arm"),
    BFM_PERCENT_RIGHT_ARM(269, "BFM% of Right Arm"),
    BFM_PERCENT_LEFT_LEG(270, "BFM% of Left Leg"),
    BFM_PERCENT_RIGHT_LEG(271, "BFM% of Right Leg"),
    BFM_PERCENT_TRUNK(272, "BFM% of Trunk"),
    FFM_LEFT_ARM(363, "FFM of Left Arm"),
    FFM_RIGHT_ARM(364, "FFM of Right Arm"),
    FFM_LEFT_LEG(365, "FFM of Left Leg"),
    FFM_RIGHT_LEG(366, "FFM of Right Leg"),
    FFM_TRUNK(367, "FFM of Trunk"),

    /**
     * These two sit apart from the segment groups, at 507 and 508.
     */
    MPT(507, "Muscle percentage total"),
    BMP(508, "Bone mass percentage");

    companion object
}
