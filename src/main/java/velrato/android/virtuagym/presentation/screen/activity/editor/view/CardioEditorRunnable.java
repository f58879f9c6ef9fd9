/*
 * A Runnable that runs one of six static helpers on CardioEditorView, each with the stored view.
 * The helper is chosen by an integer fixed at construction. Values 0 to 4 run show-minutes,
 * show-speed, minutes styling, speed styling and calories focus, in that order. Any other value
 * runs show-seconds.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view;

public final class CardioEditorRunnable implements Runnable {
    public final int switching_field;
    public final CardioEditorView editorView;

    public CardioEditorRunnable(CardioEditorView editorView, int switching_field) {
        this.switching_field = switching_field;
        this.editorView = editorView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read on each run, but final, so one instance always runs the same helper.
        int i = this.switching_field;
        CardioEditorView cardioEditorView = this.editorView;
        switch (i) {
            case 0:
                CardioEditorView.showMinutesSelected(cardioEditorView);
                return;
            case 1:
                CardioEditorView.showSpeedSelected(cardioEditorView);
                return;
            case 2:
                CardioEditorView.updateStyleForMinutes(cardioEditorView);
                return;
            case 3:
                CardioEditorView.updateStyleForSpeed(cardioEditorView);
                return;
            case 4:
                CardioEditorView.focusCaloriesInput(cardioEditorView);
                return;
            default:
                // Reached by any value outside 0 to 4, including negatives.
                CardioEditorView.showSecondsSelected(cardioEditorView);
                return;
        }
    }
}
