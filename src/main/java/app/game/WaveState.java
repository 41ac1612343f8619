package app.game;

import app.model.GameUtil;

public final class WaveState {
    int y, x;
    byte[] dirs, phases, amps;
    int[] speeds;
    int[] offsets;

    /**
     * Three waves, each with a random phase 0-7, direction ±1 and amplitude 6. Speeds start at 0,
     * -20 and -40 to stagger them.
     */
    public WaveState(int windowCenterX, int bottom) {
        this.x = windowCenterX;
        this.y = bottom;
        offsets = new int[3];
        speeds   = new int[3];
        phases   = new byte[3];
        dirs     = new byte[3];
        amps     = new byte[3];
        for (int i = 0; i < 3; i++) {
            phases[i] = (byte) GameUtil.randomBelow(8);
            speeds[i] = -i * 20;
            dirs[i]   = (byte)(GameUtil.randomBelow(2) == 0 ? 1 : -1);
            amps[i]   = 6;
        }
    }
}
