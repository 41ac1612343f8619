package app.auto;

import game.ScrollMenu;
import app.model.Action;
import app.model.MenuItem;

import java.util.Vector;

final class AutoFightAction
implements Action {
    final int mode;

    AutoFightAction(int value) {
        this.mode = value;
    }

    @Override
    public void perform() {
        handled: {
            boolean enabled = false;
            switch (this.mode) {
                case 0: {
                    if (!AutoController.autoFight) {
                        enabled = true;
                    }
                    AutoController.autoFight = enabled;
                    String string = AutoController.statusText(AutoController.autoFight);
                    AutoController.showMessage(String.valueOf(string) + "auto đánh.");
                    break handled;
                }
            }
            Vector<MenuItem> vector = new Vector<MenuItem>();
            String string = AutoController.autoFight ? "Tắt" : "Bật";
            String string2 = String.valueOf(string) + " auto";
            AutoFightAction autoFightAction = new AutoFightAction(0);
            vector.addElement(new MenuItem(string2, autoFightAction));
            ScrollMenu.getInstance().setItems(vector);
        }
    }
}
