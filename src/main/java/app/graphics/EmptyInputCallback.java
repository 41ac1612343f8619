/*
 * Action whose constructor ignores its field and whose perform does nothing.
 */
package app.graphics;

import app.model.Action;

// Callback that does nothing.
final class EmptyInputCallback implements Action {
    EmptyInputCallback(InputField field) {
    }

    @Override
    public final void perform() {
    }
}
