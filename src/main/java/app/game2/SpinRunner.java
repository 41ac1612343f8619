package app.game2;

import app.model.Action;
import app.net.FriendService;
import game.Hud;
import game.LuckyWheelScreen;
import com.TeaM.Avatar.GameView;
import game.GridMenu;

public final class SpinRunner implements Action, Runnable {
    public static int currentAngle = 270;
    public static int rewardCode = 2000000105;
    public static boolean responded = false;
    public static boolean awaitingReply = false;
    public static volatile boolean running = false;
    private int[] angles = new int[0];
    private final short slot;

    public SpinRunner(short s, int[] iArray) {
        this.slot = s;
        this.angles = iArray;
    }

    @Override
    public final void perform() {
        if (!running) {
            if (this.angles.length == 0 || rewardCode == 0) {
                GameView.showMessage(TextConstants.copyErrorMessages[2]);
                return;
            }
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.angles.length; ++i) {
            responded = false;
            if (i > 0) {
                awaitingReply = true;
                FriendService.getInstance().joinRoom(rewardCode, (byte)1, 1);
                // wait for the reply; stop the whole run if a response flag arrives first
                while (awaitingReply) {
                    MenuBuilder.sleep(20);
                    if (!responded) continue;
                    running = false;
                    return;
                }
            }
            SpinRunner.currentAngle = this.angles[i] + 90;
            if (SpinRunner.currentAngle <= 90) {
                SpinRunner.currentAngle = 93;
            } else if (currentAngle > 270) {
                SpinRunner.currentAngle = 270;
            }
            MenuBuilder.sleep(200);
            GridMenu.getInstance().onResume();
            LuckyWheelScreen.getInstance().enter(Hud.getInstance(), this.slot);
            while (!LuckyWheelScreen.getInstance().spinning && LuckyWheelScreen.getInstance().state == 0) {
                if (LuckyWheelScreen.getInstance().angle < 270) {
                    LuckyWheelScreen.getInstance().angle += 3;
                }
                if (LuckyWheelScreen.getInstance().angle >= SpinRunner.currentAngle) {
                    LuckyWheelScreen.getInstance().selectedAngle = LuckyWheelScreen.getInstance().angle;
                    FriendService.getInstance().requestSpin(this.slot, LuckyWheelScreen.getInstance().selectedAngle - 90);
                    GameView.showPleaseWait();
                    break;
                }
                MenuBuilder.sleep(50);
            }
            while (LuckyWheelScreen.getInstance().state != 2) {
                MenuBuilder.sleep(50);
            }
            MenuBuilder.sleep(500);
            Hud.getInstance().close();
            LuckyWheelScreen.getInstance().spinning = false;
            LuckyWheelScreen.getInstance().state = 0;
            LuckyWheelScreen.getInstance().angle = 90;
            for (int j = 0; j < 3; ++j) {
                LuckyWheelScreen.getInstance().collected[j] = false;
            }
            LuckyWheelScreen.getInstance().particles.removeAllElements();
        }
        running = false;
    }
}
