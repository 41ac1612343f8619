/*
 * Opens the Android NpcActivity screen, using GameMidlet.instance as the context, when the
 * hunt-settings entry is chosen.
 */
package app.npc;

import android.content.Intent;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.NpcActivity;

import app.model.Action;

final class OpenNpcActivity implements Action {

	@Override
	public final void perform() {
		Intent intent = new Intent(GameMidlet.instance, NpcActivity.class);
		GameMidlet.instance.startActivity(intent);
	}

}
