package velrato.android.common.domain.api.usersettings.requestbody

/**
 * The settings to store, by their technical names (UserSettingsOption.toString()), each 0/1 but
 * avatar_type.
 */
class UserSettingsRequestBody(settings: Map<String, Int>) : HashMap<String, Int>(settings)
