/*
 * Offers a static helper that starts a coroutine in the presenter's own scope to run its
 * suspending injectClub, alongside an injectMembers that sets nothing.
 */
package velrato.android.common.presentation.widget.dialog.feedback;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

@DaggerGenerated
@QualifierMetadata
public final class FeedbackOptionsPresenter_MembersInjector implements MembersInjector<FeedbackOptionsPresenter> {

    /**
     * Returns once the coroutine is launched. With CoroutineStart.DEFAULT the body is only
     * scheduled, so injectClub may be unfinished, or not yet started, when this method returns.
     * EmptyCoroutineContext adds nothing to the scope's own context.
     */
    public static void injectClub(FeedbackOptionsPresenter instance) {
        BuildersKt.launch(instance.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> instance.injectClub(continuation));
    }

    /**
     * Does not call injectClub, so the club work runs only when a caller invokes the static
     * helper.
     */
    @Override
    public void injectMembers(FeedbackOptionsPresenter instance) {
    }

}
