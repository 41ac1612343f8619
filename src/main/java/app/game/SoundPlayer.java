package app.game;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

// ── Sound player ────────────────────────────────────────────────────────────
// Keeps received sound data, writes each clip to a file in the cache dir and plays it.

public final class SoundPlayer implements Runnable {
    /**
     * Parallel lists: the name and data at the same index belong to one clip; the shown code only
     * appends.
     */
    private static Vector soundNames, soundData;

    public static void release() {
    }

    public static void setVolume(int volume) {
    }

    /**
     * Both lists are created together on first use. Each call appends the clip, then writes it to
     * a cache file prefixed "sound" plus the id, which is deleted once handed to the player, and plays it.
     */
    public static void playSound(byte[] soundData, byte soundId) {
        if (SoundPlayer.soundData == null) {
            SoundPlayer.soundData = new Vector();
            SoundPlayer.soundNames = new Vector();
        }
        try {
            SoundPlayer.soundNames.addElement(String.valueOf(soundId));
            SoundPlayer.soundData.addElement(soundData);
            try {
                File f = File.createTempFile("sound"+(int)soundId, "mp3", com.TeaM.Avatar.GameView.activity.getCacheDir());
                f.deleteOnExit();
                FileOutputStream out = new FileOutputStream(f);
                out.write(soundData);
                out.close();
                FileInputStream fis = new FileInputStream(f);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(fis.getFD());
                    fis.close();
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    player.release();
                    throw e;
                } finally {
                    fis.close();
                    f.delete();
                }
			} catch (Exception e) {
				e.printStackTrace();
			}


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
    }

    public static void flush() {
    }

    @Override
    public final void run() {
    }
}
