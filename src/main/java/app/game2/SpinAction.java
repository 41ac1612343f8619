package app.game2;

import android.content.Intent;

import app.model.Action;
import app.model.GameUtil;
import app.model.MenuItem;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import com.TeaM.Avatar.QuaySoActivity;
import game.GridMenu;
import game.LuckyWheelScreen;
import game.ScrollMenu;

import java.util.Vector;

public class SpinAction implements Action {
    public static int spinLimit;
    public short slot;
    public int step;

    public SpinAction(short slot, int step) {
        this.slot = slot;
        this.step = step;
    }

    @Override
    public final void perform() {
        Vector menuItems;
        switch (step) {
            case 1:
                GameView.inputDialog.showMessage("Nhập góc quay:", new SpinAction(slot, 5), 1);
                return;
            case 2:
                GameView.inputDialog.showMessage("Số lần quay:", new SpinAction(slot, 6), 1);
                return;
            case 3:
                GameView.inputDialog.showMessage("Số lần quay:", new SpinAction(slot, 7), 1);
                return;
            case 4:
                GameView.inputDialog.showMessage("Số lần quay:", new SpinAction(slot, 8), 1);
                return;
            case 5:
                try {
                    int angle = Integer.parseInt(GameView.inputDialog.panel.getText());
                    if (angle >= 0) {
                        SpinRunner.currentAngle = angle + 90;
                        GridMenu.getInstance().onResume();
                        LuckyWheelScreen.getInstance().enter(GameView.currentScreen, slot);
                        return;
                    } else {
                        return;
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            case 6:
                try {
                    int records = Integer.parseInt(GameView.inputDialog.panel.getText());
                    if (records > 0) {
                        if (records > 45) {
                            spinLimit = 45;
                        } else {
                            spinLimit = records;
                        }
                        QuaySoActivity.quaySoSettings = this;
                        Intent intent = new Intent(GameMidlet.instance, QuaySoActivity.class);
                        GameMidlet.instance.startActivity(intent);
                        return;
                    } else {
                        return;
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            case 7:
                try {
                    int records = Integer.parseInt(GameView.inputDialog.panel.getText());
                    if (records > 0) {
                        if (records > 45) {
                            spinLimit = 45;
                        } else {
                            spinLimit = records;
                        }
                        GameView.inputDialog.showMessage("Nhập góc quay:", new SpinAction(slot, 9), 1);
                        return;
                    } else {
                        return;
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            case 8:
                try {
                    int records = Integer.parseInt(GameView.inputDialog.panel.getText());
                    if (records > 0) {
                        if (records > 45) {
                            records = 45;
                        }
                        int[] pool = new int[60];
                        int index = 0;
                        for (int i = 3; i <= 180; i += 3) {
                            pool[index] = i;
                            index++;
                        }
                        int[] angles = new int[records];
                        for (int i = 0; i < records; i++) {
                            angles[i] = pool[GameUtil.randomBelow(60)];
                        }
                        new SpinRunner(slot, angles).perform();
                        return;
                    } else {
                        return;
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            case 9:
                try {
                    int angle = Integer.parseInt(GameView.inputDialog.panel.getText());
                    if (angle >= 0) {
                        if (angle > 180) {
                            angle = 180;
                        }
                        int[] angles = new int[spinLimit];
                        for (int i = 0; i < spinLimit; i++) {
                            angles[i] = angle;
                        }
                        new SpinRunner(slot, angles).perform();
                        return;
                    } else {
                        return;
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            case 10:
                SpinRunner.currentAngle = 360;
                GridMenu.getInstance().onResume();
                LuckyWheelScreen.getInstance().enter(GameView.currentScreen, slot);
                return;
            default:
                menuItems = new Vector();
                menuItems.addElement(new MenuItem("Quay nhập góc", new SpinAction(slot, 1)));
                menuItems.addElement(new MenuItem("Quay tùy chọn", new SpinAction(slot, 2)));
                menuItems.addElement(new MenuItem("Quay một góc", new SpinAction(slot, 3)));
                menuItems.addElement(new MenuItem("Quay ngẫu nhiên", new SpinAction(slot, 4)));
                menuItems.addElement(new MenuItem("Quay thông thường", new SpinAction(slot, 10)));
                ScrollMenu.getInstance().setItems(menuItems);
                return;
        }
    }
}
