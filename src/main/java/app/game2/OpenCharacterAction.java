package app.game2;

import android.content.Intent;

import app.model.Action;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.NhanVatActivity;

public final class OpenCharacterAction implements Action {
    @Override
    public final void perform() {
        Intent intent = new Intent(GameMidlet.instance, NhanVatActivity.class);
        GameMidlet.instance.startActivity(intent);
    }
}
