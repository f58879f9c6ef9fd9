package velrato.android.virtuagym.presentation.base;

import androidx.activity.OnBackPressedCallback;

import velrato.android.common.data.session.SessionHandler;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.presentation.base.BaseActivity;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogPresenter;
import velrato.android.virtuagym.presentation.navigation.Navigator;

/**
 * Base of the app's screens. FitnessActivityComponent.injectFitnessBaseActivity fills these
 * fields. They are plain Java fields, so a Kotlin subclass may declare its own property of the
 * same name (several inject their own navigator or external action handler).
 */
public class FitnessBaseActivity extends BaseActivity {

    public SessionHandler sessionHandler;

    public Navigator navigator;

    public ReviewDialogPresenter reviewDialogPresenter;

    public SyncBus syncBus;

    public UserDetails userDetails;

    public ExternalActionHandler externalActionHandler;

    public ResourceRetriever resourceRetriever;

    private boolean backHandlerRegistered = false;

    /** The navigator of this screen, as Kotlin subclasses read it: fitnessNavigator. */
    public Navigator getFitnessNavigator() {
        return navigator;
    }

    /**
     * Lets back close this screen. Compose content calls it on each composition; the callback is
     * registered once.
     */
    public void handleBackPressed() {
        if (backHandlerRegistered) {
            return;
        }
        backHandlerRegistered = true;
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }
}
