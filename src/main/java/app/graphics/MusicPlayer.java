package app.graphics;

import android.media.MediaPlayer;

import com.TeaM.Avatar.GameView;

/**
 * Plays one looping background track, found by name among the raw resources. GameView.playMusic
 * picks the track and skips it while disabled is set.
 */
public final class MusicPlayer {
    private static MusicPlayer instance;
    public boolean disabled;
    private MediaPlayer player;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /**
     * Replaces the current track. volume runs from 0 to 100. A name with no resource leaves the
     * music stopped.
     */
    public void play(String file, int volume) {
        if (player != null) {
            player.release();
            player = null;
        }
        int id = GameView.getDrawableId(file);
        if (id == 0) {
            return;
        }
        player = MediaPlayer.create(GameView.appContext, id);
        if (player != null) {
            player.setLooping(true);
            player.setVolume(volume / 100f, volume / 100f);
            player.start();
        }
    }
}
