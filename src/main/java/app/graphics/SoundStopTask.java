package app.graphics;

// Stops the oldest effect stream that is still listed.
final class SoundStopTask implements Runnable {
    @Override
    public final void run() {
        if (!SoundManager.getPlayingStreams().isEmpty()) {
            // Removes index 0, so stops run in the order the effects started.
            SoundManager.soundPool.stop(((Integer) SoundManager.getPlayingStreams().remove(0)).intValue());
        }
    }
}
