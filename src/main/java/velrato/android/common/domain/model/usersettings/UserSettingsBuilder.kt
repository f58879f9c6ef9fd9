package velrato.android.common.domain.model.usersettings

/** Collects setting values, in the order they are put, for a [UserSettings]. */
class UserSettingsBuilder {

    val settings: LinkedHashMap<UserSettings.UserSettingsOption, Int> = LinkedHashMap()

    val options: LinkedHashMap<UserSettings.UserSettingsOption, Int> get() = settings

    /** A later value of the same option replaces the earlier one, keeping its place. */
    fun put(option: UserSettings.UserSettingsOption, value: Int) {
        settings[option] = value
    }

    fun setOption(option: UserSettings.UserSettingsOption, value: Int) = put(option, value)
}
