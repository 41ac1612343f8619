/*
 * Opens the stored URL with an ACTION_VIEW intent, releasing sound first, then finishes the
 * activity so the game closes once the viewer starts.
 */
package app.game;

import android.content.Intent;
import android.net.Uri;
import app.model.Action;
import com.TeaM.Avatar.GameView;

final class OpenUrlAction implements Action {
    private String url;

    public OpenUrlAction(GameController ctx, String url) {
        this.url = url;
    }

    @Override
    public final void perform() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        SoundPlayer.release();
        GameView.activity.startActivity(intent);
        GameView.activity.finish();
    }
}
