/*
 * Routes a view click to one of two BaseActivity handlers, chosen by an integer code fixed at
 * construction, so one listener class serves both the cancel and back-arrow buttons.
 */
package velrato.android.common.presentation.base;

import android.view.View;

public final class BaseActivityClickListener implements View.OnClickListener {

    /**
     * Read on every click; being final, a listener's target handler cannot change after creation.
     */
    public final int action;
    public final BaseActivity activity;

    public BaseActivityClickListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        BaseActivity activity = this.activity;
        // Only 0 selects the cancel handler. Any other value, such as 1 or -5, falls to the
        // back-arrow handler, so no code leaves a click unhandled.
        switch (action) {
            case 0:
                BaseActivity.onCancelClick(activity, view);
                break;
            default:
                BaseActivity.onBackArrowClick(activity, view);
                break;
        }
    }

}
