/*
 * Holds a frame, speed and direction; the four-argument constructor sets frame -1 and direction 0
 * and takes only speed from its arguments.
 */
package app.game;

public final class Pose {
    public Pose() {
    }

    public Pose(byte frame, byte direction, byte target, byte speed) {
        this.frame = -1;
        this.direction = 0;
        this.speed = speed;
    }

    public byte frame;
    public byte speed;
    public byte direction;
}
