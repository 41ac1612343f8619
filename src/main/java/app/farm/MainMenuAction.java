package app.farm;

import app.game.ItemData;
import app.game2.BitmapMenuItem;
import app.game2.MenuBuilder;
import app.game2.TextConstants;
import app.model.Action;
import app.model.IconDrawer;
import app.model.Monster;
import app.model.PartDef;
import app.net.NetSender;

import com.TeaM.Avatar.GameView;

import game.FarmScreen;
import game.Quests;
import game.ScrollMenu;

import java.util.Vector;

/**
 * "Vật nuôi": care for every animal of the own farm. Without a task it offers feeding, curing,
 * tonic and selling; selling offers the animal kinds or all of them.
 */
public final class MainMenuAction implements Action, Runnable {
    static final int FEED = 0;
    static final int CURE = 1;
    static final int TONIC = 2;
    static final int SELL = 3;
    /** Selling kind n of the animal table is SELL_KIND + n; SELL_KIND + 5 sells all kinds. */
    static final int SELL_KIND = 10;

    private final int task;

    public MainMenuAction() {
        this(-1);
    }

    MainMenuAction(int task) {
        this.task = task;
    }

    @Override
    public final void perform() {
        Vector items = new Vector();
        if (this.task == -1) {
            for (int i = 0; i < 4; i++) {
                items.addElement(new BitmapMenuItem(TextConstants.animalActions[0][i], TextConstants.animalActions[1][i], new MainMenuAction(i)));
            }
            ScrollMenu.getInstance().setItems(items);
        } else if (this.task == SELL) {
            for (int i = 0; i < 6; i++) {
                items.addElement(new BitmapMenuItem(TextConstants.sellAnimalActions[0][i], TextConstants.sellAnimalActions[1][i], new MainMenuAction(SELL_KIND + i)));
            }
            ScrollMenu.getInstance().setItems(items);
        } else if (FarmMainMenu.onOwnFarm()) {
            new Thread(this).start();
        } else {
            GameView.showMessage(TextConstants.cropStatusMessages[4]);
        }
    }

    @Override
    public final void run() {
        runTask(this.task);
    }

    /** Uses an item on an animal and waits until the server reports the animal again. */
    static void useAndWait(Monster animal, short key) {
        PauseGate.arm();
        NetSender.getInstance().sendUseItemRequest(FarmScreen.farmId, animal.itemId, key);
        PauseGate.await(PauseGate.ANIMAL_UPDATED, PauseGate.ITEM_APPLIED, 3000);
        MenuBuilder.sleep((int) MenuBuilder.savedValue);
    }

    /** The stocked item with this id, or null. */
    private static PartDef stockOfId(int id) {
        PartDef part = FarmScreen.findInventoryItem(id);
        return part != null && part.count > 0 ? part : null;
    }

    /** Food (slot 5) whose category is the animal kind's category, or null. */
    private static PartDef foodFor(ItemData kind) {
        for (int i = 0; FarmScreen.inventory != null && i < FarmScreen.inventory.size(); i++) {
            PartDef part = (PartDef) FarmScreen.inventory.elementAt(i);
            IconDrawer item = FarmScreen.findItemById(part.key);
            if (item != null && item.slot == 5 && item.tier == kind.kind && part.count > 0) {
                return part;
            }
        }
        return null;
    }

    /**
     * Feeds the hungry animals, cures the sick ones (flu with item 121, diarrhoea with item 120),
     * gives tonic (slot 6) to the weak ones, or sells the grown animals of one kind. Returns the
     * number of animals done, or -1 when the stock ran out (the player is then offered the store).
     */
    static int runTask(int task) {
        String[] start = {TextConstants.feedMessages[1][0], TextConstants.treatMessages[0][0], TextConstants.treatMessages[0][3]};
        GameView.showMessage(task >= SELL_KIND ? TextConstants.sellMessages[0] : start[task]);
        int done = 0;
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            Monster animal = (Monster) FarmScreen.animals.elementAt(i);
            ItemData kind = Quests.getItemData(animal.type);
            PartDef stock;
            if (task == FEED) {
                if (animal.pendingSteps <= 0) {
                    continue;
                }
                stock = foodFor(kind);
                if (stock == null) {
                    GameView.showConfirm(TextConstants.feedMessages[1][3], new InitLoadAction());
                    return -1;
                }
            } else if (task == CURE) {
                if (!animal.effectFlags[0] && !animal.effectFlags[1]) {
                    continue;
                }
                stock = stockOfId(animal.effectFlags[0] ? 121 : 120);
                if (stock == null) {
                    GameView.showConfirm(TextConstants.treatMessages[1][6], new InitLoadAction());
                    return -1;
                }
            } else if (task == TONIC) {
                if (animal.progressPercent >= 100) {
                    continue;
                }
                stock = FarmMainMenu.stockOf(6);
                if (stock == null) {
                    GameView.showConfirm(TextConstants.treatMessages[1][5], new InitLoadAction());
                    return -1;
                }
            } else {
                int wanted = task - SELL_KIND;
                if (wanted < 5 && (wanted >= Quests.mobs.length || Quests.mobs[wanted] != kind)
                        || animal.elapsedMinutes <= kind.id * 60) {
                    continue;
                }
                PauseGate.arm();
                NetSender.getInstance().sendTargetRequest(FarmScreen.farmId, animal.itemId);
                PauseGate.await(PauseGate.ANIMAL_UPDATED, PauseGate.ITEM_APPLIED, 3000);
                MenuBuilder.sleep((int) MenuBuilder.savedValue);
                done++;
                continue;
            }
            useAndWait(animal, stock.key);
            stock.count--;
            done++;
        }
        if (task >= SELL_KIND) {
            GameView.showMessage(done == 0 ? TextConstants.sellMessages[6] : TextConstants.sellMessages[1] + done + TextConstants.sellMessages[2]);
        } else {
            String[] finished = {TextConstants.feedMessages[1][1], TextConstants.treatMessages[0][1], TextConstants.treatMessages[0][4]};
            String[] none = {TextConstants.feedMessages[1][2], TextConstants.treatMessages[0][2], TextConstants.treatMessages[0][5]};
            GameView.showMessage(done == 0 ? none[task] : finished[task]);
        }
        return done;
    }
}
