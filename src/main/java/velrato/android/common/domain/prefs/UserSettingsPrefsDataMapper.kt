package velrato.android.common.domain.prefs

import javax.inject.Inject

/** The user settings as the app keeps them in prefs ("usersettings.*"); the settings screens hold one. */
class UserSettingsPrefsDataMapper @Inject constructor()
