package app.game2;

import android.content.Intent;

import app.model.Action;
import app.model.GameUtil;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.SplightActivity;

public final class SplashAction implements Action {

    public static void storeValue(long value) {
        MenuBuilder.savedValue = value;
        GameUtil.writeTextFile(TextConstants.speedLightTexts[0],
                Long.toString(MenuBuilder.savedValue), GameMidlet.instance);
    }

    @Override
    public final void perform() {
        Intent intent = new Intent(GameMidlet.instance, SplightActivity.class);
        GameMidlet.instance.startActivity(intent);
    }
}
