package velrato.android.common.domain.conversion

/** Converts lengths between inches and centimeters. */
object LengthConverter {

    const val CM_PER_INCH = 2.54f

    @JvmStatic
    fun inchToCm(inch: Float): Float = inch * CM_PER_INCH

    @JvmStatic
    fun cmToInch(cm: Float): Float = cm / CM_PER_INCH
}
