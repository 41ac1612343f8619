package app.auto;

import game.ScrollMenu;
import app.model.Action;
import app.model.MenuItem;

import java.util.Vector;

final class AutoEatAction
		implements Action {
	final int mode;

	AutoEatAction(int value) {
		this.mode = value;
	}

	@Override
	public void perform() {
		handled: {
			boolean enabled = false;
			switch (this.mode) {
				case 0: {
					if (!AutoController.autoEat) {
						enabled = true;
					}
					AutoController.autoEat = enabled;
					String string = AutoController.statusText(AutoController.autoEat);
					AutoController.showMessage(String.valueOf(string) + "auto ăn bánh mì.");
					break handled;
				}
				case 1: {
					EatOptionAction.openEatOption(11);
					break handled;
				}
			}
			Vector<MenuItem> vector = new Vector<MenuItem>();
			String string = AutoController.autoEat ? "Tắt" : "Bật";
			String string2 = String.valueOf(string) + " auto";
			AutoEatAction autoEatAction = new AutoEatAction(0);
			vector.addElement(new MenuItem(string2, autoEatAction));
			AutoEatAction autoEatAction2 = new AutoEatAction(1);
			vector.addElement(new MenuItem("Cài Đặt", autoEatAction2));
			ScrollMenu.getInstance().setItems(vector);
		}
	}
}
