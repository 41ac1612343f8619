/*
 * Next button action: forwards each press to DialogScreen.advancePage for the dialog it was built
 * with.
 */
package app.game;

import app.model.Action;

final class PageAdvanceListener implements Action {
    private DialogScreen dialog;

    PageAdvanceListener(DialogScreen d) { dialog = d; }

    @Override
    public final void perform() {
        DialogScreen.advancePage(dialog);
    }
}
