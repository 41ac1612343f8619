package app.action;

import android.content.Intent;

import com.TeaM.Avatar.AChatActivity;
import com.TeaM.Avatar.GameMidlet;

import app.model.Action;

final class OpenChatAction
implements Action {
    OpenChatAction() {
    }

    @Override
    public final void perform() {
        Intent intent = new Intent(GameMidlet.instance, AChatActivity.class);
        GameMidlet.instance.startActivity(intent);
    }
}
