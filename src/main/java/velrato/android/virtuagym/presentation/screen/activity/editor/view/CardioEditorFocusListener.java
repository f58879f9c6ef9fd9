/*
 * A single focus-change listener class that serves six cardio editor inputs. An integer fixed at
 * construction picks which callback on the stored editor view gets the new focus flag. Values 0 to
 * 4 route to calories, speed, hours, minutes and seconds in that order. Any other value routes to
 * distance. The view argument is not read.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view;

import android.view.View;

public final class CardioEditorFocusListener implements View.OnFocusChangeListener {
    /**
     * Selects the callback; for example, 3 sends every focus change to onMinutesFocusChanged.
     */
    public final int switching_field;
    public final CardioEditorView editorView;

    public CardioEditorFocusListener(CardioEditorView editorView, int switching_field) {
        this.switching_field = switching_field;
        this.editorView = editorView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        CardioEditorView editorView = this.editorView;
        switch (this.switching_field) {
            case 0:
                editorView.onCaloriesFocusChanged(hasFocus);
                return;
            case 1:
                editorView.onSpeedFocusChanged(hasFocus);
                return;
            case 2:
                editorView.onHoursFocusChanged(hasFocus);
                return;
            case 3:
                editorView.onMinutesFocusChanged(hasFocus);
                return;
            case 4:
                editorView.onSecondsFocusChanged(hasFocus);
                return;
            default:
                // Reached by any value outside 0 to 4, including negatives.
                editorView.onDistanceFocusChanged(hasFocus);
                return;
        }
    }
}
