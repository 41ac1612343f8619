/*
 * Forwards a submission to a ShopListScreen, passing the stored name and the text of the first two
 * input fields.
 */
package game;

import app.graphics.InputField;
import app.model.Action;

final class ActionCallback implements Action {
    private ShopListScreen target;
    private final String name;
    private final InputField[] options;

    ActionCallback(ShopListScreen target, String name, InputField[] options) {
        super();
        this.target = target;
        this.name = name;
        this.options = options;
    }

    @Override
    public final void perform() {
        // The text is read when perform runs, not at construction, and options must hold at least
        // two fields.
        this.target.submitCard(this.name, this.options[0].getText(), this.options[1].getText());
    }
}
