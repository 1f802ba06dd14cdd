/*
 * Drives two MediaPlayers per instance, each reset and reloaded for every new source. loopPlayer
 * plays repeating raw tracks or a streamed URL, and effectPlayer plays one-shot sounds. Two shared
 * instances exist, so two loops can sound at once. loopSource records what loopPlayer currently
 * holds, so a repeated playLoop resumes instead of reloading.
 */
package answer.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/** Background loops and one-shot sounds from raw resources (and a streamed track by URL). */
public class MusicPlayer {

    private static final MusicPlayer INSTANCE = new MusicPlayer();
    private static final MusicPlayer BACKGROUND = new MusicPlayer();

    public MediaPlayer loopPlayer = new MediaPlayer();
    public MediaPlayer effectPlayer = new MediaPlayer();
    /**
     * Holds an Integer raw id or a String URL. Null means nothing is loaded or the last load
     * failed.
     */
    private Object loopSource;

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    /** A second loop that can play beside the main one. */
    public static MusicPlayer getBackground() {
        return BACKGROUND;
    }

    public void playLoop(Context context, int rawRes) {
        // A URL source never equals an Integer, so playLoop always reloads after play(url).
        if (Integer.valueOf(rawRes).equals(loopSource)) {
            if (!loopPlayer.isPlaying()) {
                loopPlayer.start();
            }
            return;
        }
        // Cleared before loading, so a failed load leaves no source and the next call tries again.
        loopSource = null;
        if (start(context, loopPlayer, rawRes, true)) {
            loopSource = rawRes;
        }
    }

    public void playOnce(Context context, int rawRes) {
        // Each call resets effectPlayer, which cuts off any effect still playing.
        start(context, effectPlayer, rawRes, false);
    }

    /** Streams the track at the URL once; it starts when prepared. */
    public void play(String url) {
        loopSource = null;
        try {
            loopPlayer.reset();
            loopPlayer.setDataSource(url);
            loopPlayer.setLooping(false);
            loopPlayer.setOnPreparedListener(MediaPlayer::start);
            // Preparation runs in the background and the listener starts playback once it
            // completes. loopSource is set before that point.
            loopPlayer.prepareAsync();
            loopSource = url;
        } catch (Exception e) {
            Logger.error("MusicPlayer", e);
        }
    }

    public boolean isPlaying() {
        return loopPlayer.isPlaying();
    }

    public void pause() {
        if (loopPlayer.isPlaying()) {
            loopPlayer.pause();
        }
    }

    /**
     * The players are reset, not released, so the same instance can play again afterwards.
     */
    public void release() {
        loopSource = null;
        loopPlayer.reset();
        effectPlayer.reset();
    }

    private static boolean start(Context context, MediaPlayer player, int rawRes, boolean looping) {
        if (context == null) {
            return false;
        }
        try (AssetFileDescriptor fd = context.getResources().openRawResourceFd(rawRes)) {
            player.reset();
            // Drops any listener that play(url) set. Playback here begins only from the explicit
            // start call below.
            player.setOnPreparedListener(null);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(looping);
            // Blocks the calling thread until the resource is ready. Any failure lands in the
            // catch and returns false, and the descriptor is closed on exit either way.
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            Logger.error("MusicPlayer", e);
            return false;
        }
    }
}
