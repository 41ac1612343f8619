/*
 * Opens the stored URL with an Android VIEW intent, then finishes the game's activity. The app
 * therefore closes right after the handler for the link has been started.
 */
package game;

import android.content.Intent;
import android.net.Uri;
import app.model.Action;
import com.TeaM.Avatar.GameView;

final class OpenUrlAction implements Action {
    private final String url;

    OpenUrlAction(ShopListScreen dialog, String url) {
        this.url = url;
    }

    @Override
    public final void perform() {
        Intent browser = new Intent("android.intent.action.VIEW");
        browser.setData(Uri.parse(url));
        GameView.activity.startActivity(browser);
        GameView.activity.finish();
    }
}
