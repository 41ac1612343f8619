/*
 * Flips AutoController.greetPending each time it is chosen, except on level index 25, where it
 * only asks the player to leave the farm.
 */
package app.npc;

import app.auto.AutoController;
import app.model.Action;

import com.TeaM.Avatar.GameView;

import game.GameMap;

final class FarmAutoToggle implements Action {
	@Override
	public void perform() {
		if (GameMap.levelIndex == 25) {
			GameView.showMessage("Hãy ra khỏi farm");
		} else 
			AutoController.greetPending = !AutoController.greetPending;
	}

}
