package app.farm;

/**
 * Lets a farm tool wait for the server's answer to its last request before it sends the next
 * one. The farm handler reports each kind of answer as it arrives.
 */
public final class PauseGate {
    public static final int ITEM_APPLIED = 0;
    public static final int CELL_CHANGED = 1;
    public static final int SLOT_UPDATED = 2;
    public static final int TIMER_UPDATED = 3;
    public static final int CELL_LOADED = 4;
    public static final int ANIMAL_UPDATED = 5;

    private static final Object lock = new Object();
    private static int lastAnswer = -1;

    private static void answer(int kind) {
        synchronized (lock) {
            lastAnswer = kind;
            lock.notifyAll();
        }
    }

    public static void notifyItemApplied() {
        answer(ITEM_APPLIED);
    }

    public static void notifyCellChanged() {
        answer(CELL_CHANGED);
    }

    public static void notifySlotUpdated() {
        answer(SLOT_UPDATED);
    }

    public static void notifyTimerUpdated() {
        answer(TIMER_UPDATED);
    }

    public static void notifyCellLoaded() {
        answer(CELL_LOADED);
    }

    public static void notifyAnimalUpdated() {
        answer(ANIMAL_UPDATED);
    }

    /** Forgets any earlier answer; call it before sending the request to wait for. */
    static void arm() {
        synchronized (lock) {
            lastAnswer = -1;
        }
    }

    /** Waits at most timeoutMs for one of the two kinds of answer; false when none came. */
    static boolean await(int kind, int orKind, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (lastAnswer != kind && lastAnswer != orKind) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            lastAnswer = -1;
            return true;
        }
    }
}
