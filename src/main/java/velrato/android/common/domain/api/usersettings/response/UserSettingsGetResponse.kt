/*
 * Answer of the settings GET; result is null when absent.
 */
package velrato.android.common.domain.api.usersettings.response

import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel

class UserSettingsGetResponse {
    var result: UserSettingsJsonModel? = null
}
