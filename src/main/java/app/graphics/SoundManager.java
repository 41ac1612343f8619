/*
 * Plays short effects through a SoundPool and looping background music through a MediaPlayer, and
 * both calls return early when the settings volume divided by 10 is 0. init must run first,
 * because it builds the pool, the AudioManager and the map from game sound ids to loaded samples.
 * Each effect's stream id is queued, and a SoundStopTask posted 3 seconds later stops the oldest
 * queued stream, so effects are cut off in the order they were played. release tears down the pool
 * and the map, and playBgMusic replaces any earlier player.
 */
package app.graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import game.SettingsMenu;

import gamehub.avatar.q.R;

import com.TeaM.Avatar.GameView;

import java.util.HashMap;
import java.util.Vector;

public final class SoundManager {
    /**
     * First-in, first-out list of stream ids from playEffect; SoundStopTask removes entries from
     * the front.
     */
    private static Vector playingStreams = new Vector();
    
    public static SoundPool soundPool;
    public static SoundManager instance;
    /**
     * Keys are game sound ids (0 to 7, 30 to 57 and 70 to 73); values are SoundPool sample ids.
     */
    private static HashMap soundIds;
    private static AudioManager audioManager;
    private static MediaPlayer bgPlayer;
    /**
     * Created when the class is initialised, so it posts to the looper of that thread.
     */
    private static Handler handler = new Handler();
    private static Context context;

    /**
     * After release, init must run again before any effect plays, because the pool and the
     * AudioManager are used directly.
     */
    public static void release() {
        soundPool.release();
        soundPool = null;
        soundIds.clear();
        audioManager.unloadSoundEffects();
        instance = null;
    }

    public static void playEffect(int soundId) {
        SettingsMenu settingsMenu = SettingsMenu.getInstance();
        // Integer division, so a soundVolume from 0 to 9 counts as muted.
        if (settingsMenu.soundVolume / 10 == 0) {
            return;
        }
        // Effect volume follows the device music stream; for example, level 6 of a maximum of 15
        // gives 0.4 on both channels.
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Priority 1, no loop, normal playback rate.
        int streamId = soundPool.play(((Integer) soundIds.get(soundId)).intValue(),
                volume, volume, 1, 0, 1.0f);
        playingStreams.add(Integer.valueOf(streamId));
        // Each play schedules exactly one stop. With several effects in flight, each task ends the
        // oldest stream, not necessarily the one that scheduled it.
        handler.postDelayed(new SoundStopTask(), 3000L);
    }

    @SuppressLint("UseSparseArrays")
    public static void init(Context context2) {
        context = context2;
        // At most 4 streams play at once; the third argument is the sample-rate converter quality.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // SoundPool loads finish asynchronously, so an effect played before its sample is ready
        // may not sound.
        soundIds.put(0, soundPool.load(context, R.drawable.snd_effect_fishing_reel, 1));
        soundIds.put(1, soundPool.load(context, R.drawable.snd_effect_fish, 1));
        soundIds.put(2, soundPool.load(context, R.drawable.snd_effect_buy, 1));
        soundIds.put(3, soundPool.load(context, R.drawable.snd_effect_earned_money, 1));
        soundIds.put(4, soundPool.load(context, R.drawable.snd_effect_dao_dat, 1));
        soundIds.put(5, soundPool.load(context, R.drawable.snd_effect_tuoi_nuoc, 1));
        soundIds.put(6, soundPool.load(context, R.drawable.snd_effect_thu_hoach, 1));
        soundIds.put(30, soundPool.load(context, R.drawable.snd_ava_angry_b, 1));
        soundIds.put(31, soundPool.load(context, R.drawable.snd_ava_angry_g, 1));
        soundIds.put(32, soundPool.load(context, R.drawable.snd_ava_cry_b, 1));
        soundIds.put(33, soundPool.load(context, R.drawable.snd_ava_cry_b_2, 1));
        soundIds.put(34, soundPool.load(context, R.drawable.snd_ava_cry_g, 1));
        soundIds.put(35, soundPool.load(context, R.drawable.snd_ava_cry_g_2, 1));
        soundIds.put(36, soundPool.load(context, R.drawable.snd_ava_fight, 1));
        soundIds.put(37, soundPool.load(context, R.drawable.snd_ava_fight_2, 1));
        soundIds.put(38, soundPool.load(context, R.drawable.snd_ava_fight_3, 1));
        soundIds.put(39, soundPool.load(context, R.drawable.snd_ava_fight_4, 1));
        soundIds.put(40, soundPool.load(context, R.drawable.snd_ava_jump_b, 1));
        soundIds.put(41, soundPool.load(context, R.drawable.snd_ava_jump_b_2, 1));
        soundIds.put(42, soundPool.load(context, R.drawable.snd_ava_jump_g, 1));
        soundIds.put(43, soundPool.load(context, R.drawable.snd_ava_jump_g_2, 1));
        soundIds.put(44, soundPool.load(context, R.drawable.snd_ava_kiss, 1));
        soundIds.put(45, soundPool.load(context, R.drawable.snd_ava_kiss_2, 1));
        soundIds.put(46, soundPool.load(context, R.drawable.snd_ava_kiss_3, 1));
        soundIds.put(47, soundPool.load(context, R.drawable.snd_ava_kiss_b, 1));
        soundIds.put(48, soundPool.load(context, R.drawable.snd_ava_laugh_b, 1));
        soundIds.put(49, soundPool.load(context, R.drawable.snd_ava_laugh_b_2, 1));
        soundIds.put(50, soundPool.load(context, R.drawable.snd_ava_laugh_b_3, 1));
        soundIds.put(51, soundPool.load(context, R.drawable.snd_ava_laugh_g, 1));
        soundIds.put(52, soundPool.load(context, R.drawable.snd_ava_laugh_g_2, 1));
        soundIds.put(53, soundPool.load(context, R.drawable.snd_ava_laugh_g_3, 1));
        soundIds.put(54, soundPool.load(context, R.drawable.snd_ava_leuleu_b, 1));
        soundIds.put(55, soundPool.load(context, R.drawable.snd_ava_leuleu_b_2, 1));
        soundIds.put(56, soundPool.load(context, R.drawable.snd_ava_leuleu_g, 1));
        soundIds.put(57, soundPool.load(context, R.drawable.snd_ava_leuleu_g_2, 1));
        soundIds.put(73, soundPool.load(context, R.drawable.snd_ani_chicken, 1));
        soundIds.put(70, soundPool.load(context, R.drawable.snd_ani_cow, 1));
        soundIds.put(71, soundPool.load(context, R.drawable.snd_ani_dog, 1));
        soundIds.put(72, soundPool.load(context, R.drawable.snd_ani_pig, 1));
        soundIds.put(7, soundPool.load(context, R.drawable.snd_effect_touch, 1));
    }

    /**
     * Stops the player but keeps it; the next playBgMusic releases it.
     */
    public static void stopBgMusic() {
        MediaPlayer player = bgPlayer;
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public static void playBgMusic(int bgId) {
        SettingsMenu settingsMenu = SettingsMenu.getInstance();
        if (settingsMenu.soundVolume / 10 == 0) {
            return;
        }
        if (bgPlayer != null) {
            // The old player is released before it is replaced, so only one track plays.
            bgPlayer.release();
        }
        bgPlayer = null;
        // Ids 80 to 87 each choose a track, and any other id falls back to the same track as 80.
        switch (bgId) {
            case 80:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_ava_crow);
                break;
            case 81:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_fishing);
                break;
            case 82:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_wedding);
                break;
            case 83:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_house);
                break;
            case 84:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_shop1);
                break;
            case 85:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_shop2);
                break;
            case 86:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_shop3);
                break;
            case 87:
                "playBGSound: ".concat(String.valueOf(bgId));
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_bg_city);
                break;
            default:
                bgPlayer = MediaPlayer.create(GameView.appContext, R.drawable.snd_ava_crow);
                break;
        }
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Loops until stopBgMusic or the next playBgMusic; its volume is scaled from the music
        // stream in the same way as effects.
        bgPlayer.setLooping(true);
        bgPlayer.setVolume(volume, volume);
        bgPlayer.start();
    }

    /**
     * Package access for SoundStopTask, which pops the oldest stream id from this list.
     */
    static Vector getPlayingStreams() {
        return playingStreams;
    }
}
