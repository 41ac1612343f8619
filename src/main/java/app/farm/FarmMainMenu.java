package app.farm;

import app.game2.BitmapMenuItem;
import app.game2.MenuBuilder;
import app.game2.TextConstants;
import app.model.Action;
import app.model.IconDrawer;
import app.model.PartDef;
import app.model.PlayerSprite;
import app.net.NetSender;

import com.TeaM.Avatar.GameView;

import game.FarmScreen;
import game.GameMap;
import game.Quests;
import game.ScrollMenu;

import java.util.Vector;

/**
 * "Cây trồng": crop care over every plot of the own farm. Without a task it offers the four
 * tasks; a task runs on its own thread and sends one request per plot, each after the server
 * has answered the one before.
 */
public final class FarmMainMenu implements Action, Runnable {
    static final int BUGS_AND_WEEDS = 0;
    static final int FERTILISE = 1;
    static final int HARVEST = 2;
    static final int SOW = 3;

    /** farmStatusMessages entry of each task. */
    private static final int[] STATUS = {3, 5, 4, 2};

    private final int task;

    public FarmMainMenu() {
        this(-1);
    }

    FarmMainMenu(int task) {
        this.task = task;
    }

    @Override
    public final void perform() {
        if (this.task == -1) {
            Vector items = new Vector();
            for (int i = 0; i < 4; i++) {
                items.addElement(new BitmapMenuItem(TextConstants.farmActions[0][i], TextConstants.farmActions[1][i], new FarmMainMenu(i)));
            }
            ScrollMenu.getInstance().setItems(items);
        } else if (onOwnFarm()) {
            new Thread(this).start();
        } else {
            GameView.showMessage(TextConstants.cropStatusMessages[4]);
        }
    }

    @Override
    public final void run() {
        GameView.showMessage(TextConstants.farmStatusMessages[0][STATUS[this.task]]);
        int done = runTask(this.task);
        if (done == 0) {
            String[] none = {TextConstants.cropStatusMessages[0], TextConstants.cropStatusMessages[1],
                    TextConstants.cropStatusMessages[3], TextConstants.cropStatusMessages[4]};
            GameView.showMessage(none[this.task]);
        } else if (done > 0 && this.task == HARVEST) {
            GameView.showConfirm(TextConstants.farmStatusMessages[1][STATUS[HARVEST]], new FarmMainMenu(SOW));
        } else if (done > 0) {
            GameView.showMessage(TextConstants.farmStatusMessages[1][STATUS[this.task]]);
        }
    }

    static boolean onOwnFarm() {
        return GameMap.levelIndex == 24 && FarmScreen.cells != null;
    }

    static int growMinutes(PlayerSprite cell) {
        return Quests.getSpriteDrawer(cell.spriteId).offsetX * 60;
    }

    /** The first stocked farm item of this slot, or null. */
    static PartDef stockOf(int slot) {
        for (int i = 0; FarmScreen.inventory != null && i < FarmScreen.inventory.size(); i++) {
            PartDef part = (PartDef) FarmScreen.inventory.elementAt(i);
            IconDrawer item = FarmScreen.findItemById(part.key);
            if (item != null && item.slot == slot && part.count > 0) {
                return part;
            }
        }
        return null;
    }

    /** Sends one request and waits for its answer, then keeps the speed setting's pause. */
    static void sendAndWait(int task, int index, short key) {
        PauseGate.arm();
        if (task == HARVEST) {
            NetSender.getInstance().apply(FarmScreen.farmId, (byte) index);
            PauseGate.await(PauseGate.CELL_CHANGED, PauseGate.CELL_LOADED, 3000);
        } else {
            NetSender.getInstance().applyItem(FarmScreen.farmId, index, key);
            PauseGate.await(PauseGate.SLOT_UPDATED, PauseGate.CELL_LOADED, 3000);
        }
        MenuBuilder.sleep((int) MenuBuilder.savedValue);
    }

    /**
     * Runs one task over the plots: bugs (pesticide, slot 1) and weeds (herbicide, slot 2),
     * fertiliser (slot 3) on growing plots, harvesting ripe plots, or sowing the stored seeds on
     * empty plots. Returns the number of requests sent, or -1 when the stock ran out (the player is
     * then offered the store).
     */
    static int runTask(int task) {
        int done = 0;
        for (int i = 0; i < FarmScreen.cells.size(); i++) {
            PlayerSprite cell = (PlayerSprite) FarmScreen.cells.elementAt(i);
            boolean planted = cell.spriteId != -1;
            boolean ripe = planted && cell.remainingTime >= growMinutes(cell);
            PartDef stock = null;
            int shortage = 0;
            if (task == HARVEST) {
                if (!ripe) {
                    continue;
                }
            } else if (task == SOW) {
                if (planted) {
                    continue;
                }
                for (int j = 0; j < FarmScreen.storedItems.size() && stock == null; j++) {
                    PartDef seed = (PartDef) FarmScreen.storedItems.elementAt(j);
                    if (seed.count > 0) {
                        stock = seed;
                    }
                }
            } else if (task == FERTILISE) {
                if (!planted || ripe || cell.busy) {
                    continue;
                }
                stock = stockOf(3);
                shortage = 4;
            } else if (cell.hasShield) {
                stock = stockOf(1);
                shortage = 2;
            } else if (cell.hasMount) {
                stock = stockOf(2);
                shortage = 3;
            } else {
                continue;
            }
            if (task != HARVEST && stock == null) {
                GameView.showConfirm(TextConstants.seedShortageMessages[shortage], new InitLoadAction());
                return -1;
            }
            sendAndWait(task, i, task == HARVEST ? (short) -1 : stock.key);
            if (stock != null) {
                stock.count--;
            }
            done++;
        }
        return done;
    }
}
