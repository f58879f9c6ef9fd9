/*
 * Hosts the notification-permission screen. On creation the activity injects its fields through
 * the activity component, builds a navigator and a view model from them, and sets the Compose
 * content. The injected fields are lateinit, so injection must run before anything reads them.
 * onDestroy clears the requester's subscriptions only if injection got that far.
 */
package velrato.android.features.notifications.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.IActivityUiNavigator
import velrato.android.common.presentation.navigation.IHomeNavigator
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.notifications.injection.NotificationActivityComponent
import javax.inject.Inject

/** Asks the member to allow notifications, then leads home. */
class NotificationPermissionActivity : BaseActivity() {

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var navigator: IHomeNavigator

    @Inject
    lateinit var activityNavigator: IActivityUiNavigator

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForActivity(NotificationActivityComponent::class, this) as NotificationActivityComponent)
            .injectNotificationPermission(this)
        val permissionNavigator = NotificationPermissionNavigator(this, navigator)
        // One navigator instance is passed as both the home navigator and the notifications
        // navigator of the view model.
        val viewModel = NotificationPermissionViewModel(this, clubFeatures, permissionRequester, permissionNavigator, permissionNavigator)
        setContent { NotificationPermissionScreen(viewModel) }
    }

    override fun onDestroy() {
        // The isInitialized check keeps a destroy that comes before injection from throwing on the
        // lateinit field.
        if (this::permissionRequester.isInitialized) permissionRequester.subscriptions.clear()
        super.onDestroy()
    }
}
