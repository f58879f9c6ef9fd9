package velrato.android.virtuagym

/**
 * Settings of this build flavour: the plain consumer app.
 */
object BuildFlavourConfig {

    /** Name of the flavour; a few database upgrade steps differ per white-label flavour. */
    const val flavour = "virtuagym"

    /** Client (club) id that this build signs in for; 1 is the consumer app. */
    const val clientId = 1

    /** Club id that test-account logins store as "test_account_club_id". */
    const val testAccountClubId = clientId

    const val isSmartLockDisabled = false

    const val isGoogleServicesDisabled = false
}
