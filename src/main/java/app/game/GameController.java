/*
 * Static and instance entry points that move the client between game states and show prompts.
 * changeState installs the packet handler for the new state and sends its first request only when
 * App's current handler is not null, and it then always stores the state in GameMidlet.state. The
 * dialog helpers wrap follow-up work in Action callbacks such as ModeCallback,
 * DeferredBoardAction, RefreshCallback and ExitToMenuCallback, which run when the user answers.
 * busy and quitPrompted are flags shared with those dialogs.
 */
package app.game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.PetRacePacketHandler;
import app.net.EffectPacketHandler;
import app.net.FriendService;
import app.net.GamePacketHandler;
import app.net.MainPacketHandler;
import app.net.GameRoomPacketHandler;
import app.net.NetSender;
import app.net.App;
import app.net.ServerMessageHandler;
import app.net.Shop;
import game.Hud;
import game.ChatPanel;
import game.ChatPopup;
import game.ChatSession;
import game.FarmScreen;
import game.GameData;
import game.GameMap;
import game.MainMenu;
import game.MapScreen;
import game.Quests;
import game.ScrollMenu;
import game.TopMenuScreen;

import java.util.Hashtable;
import java.util.Vector;

public final class GameController {

    public static GameController instance;

    /**
     * Set by showChoice while its yes/no dialog is shown. It is cleared when changeState runs
     * while the state is 9.
     */
    public static boolean busy;

    /**
     * Becomes true after the first showExitDialog call. From then on the close message is shown
     * instead of the yes/no prompt.
     */
    private boolean quitPrompted = false;

    public static void resetGameState() {
        // Nothing is reset while the main menu is the current screen. Otherwise the camera goes
        // back to x 100 and the login is shown.
        if (GameView.currentScreen != MainMenu.getInstance()) {
            Camera camera = Camera.getInstance();
            Camera.getInstance().cameraX = 100;
            camera.targetX = 100;
            Hud.getInstance();
            Hud.resetSession();
            ChatSession.getInstance().showLogin();
        }
    }

    public static void changeState(byte state) {
        // This reads the state being left, because GameMidlet.state is only overwritten at the
        // end.
        if (GameMidlet.state == 9) {
            busy = false;
        }
        // With no current handler, no install or request happens, but the new state is still
        // stored below.
        if (App.getInstance().currentHandler != null) {
            switch (state) {
                case 3:
                    GameRoomPacketHandler.install();
                    Hud.getInstance();
                    Hud.reset();
                    break;
                case 8:
                    EffectPacketHandler.install();
                    // Priority order is a pending friend removal first (its id is reset to -1
                    // afterwards), then entering level targetId + 57, and otherwise spawning the
                    // Hud. For example, targetId 3 enters level 60.
                    if (Hud.pendingFriend != -1) {
                        FriendService.getInstance().removeFriend(Hud.pendingFriend);
                        Hud.pendingFriend = -1;
                    } else if (Hud.targetId != -1) {
                        GameView.mapData.enterLevel(Hud.targetId + 57);
                        if (GameView.hidden && GameMap.levelIndex == 57) {
                            GameView.guide = new DialogScreen();
                            ((DialogScreen) GameView.guide).startTextStage(Hud.screen);
                        }
                        GameMidlet.player.state = (byte) 4;
                        GameView.hideMessage();
                    } else {
                        Hud.getInstance().spawn();
                        GameView.hideMessage();
                    }
                    break;
                case 9:
                    GamePacketHandler.install();
                    // The branch below runs only when scrollX is -1. Any other value just clears
                    // cursorIndex.
                    if (GameMap.scrollX == -1) {
                        if (!TopMenuScreen.menuReady) {
                            // GameMidlet.state still holds the state being left, so that state
                            // decides the path. Leaving 12 or 3 re-enters the shop map. Otherwise
                            // a target, a pending id or the map screen's selection decides.
                            if (GameMidlet.state == 12) {
                                Hud.savedLevel = (byte) 24;
                                GameView.loadState = 0;
                                GameMap.lastBackground = -1;
                                Shop.getInstance().enterMap(Hud.shopId, -1);
                            } else if (GameMidlet.state == 3) {
                                Shop.getInstance().enterMap(Hud.shopId, -1);
                            } else if (Hud.targetId != -1) {
                                Hud.getInstance();
                                Hud.enter();
                            } else if (Hud.pendingId != -1) {
                                GameView.showPleaseWait();
                                Shop.getInstance().enterMap(Hud.pendingId, -1);
                                Hud.pendingId = -1;
                            } else {
                                Hud cell = Hud.getInstance();
                                // Nothing is sent unless the Hud is already active.
                                if (cell.active) {
                                    cell.active = true;
                                    if (((MapScreen) MapScreen.getInstance()).selectedIndex == 2) {
                                        FriendService.getInstance().sendReply((byte) -1);
                                    } else {
                                        // The map screen's selectedIndex picks a shop id from this
                                        // table, but index 2 sends a friend reply instead. For
                                        // example, index 4 enters map 23.
                                        final int[] shopIds = {0, 13, 20, 9, 23, 11, 17};
                                        Shop.getInstance().enterMap((byte) shopIds[((MapScreen) MapScreen.getInstance()).selectedIndex], -1);
                                        GameView.showPleaseWait();
                                    }
                                }
                            }
                        } else {
                            ((TopMenuScreen) TopMenuScreen.getInstance()).show();
                            GameView.hideMessage();
                        }
                    } else {
                        GameMap.cursorIndex = -1;
                    }
                    break;
                case 10:
                    ServerMessageHandler.install();
                    // A questId of -1 sends opcode 51 with the player index. Otherwise a missing
                    // farm inventory sends an empty packet, and an existing one enters map 25 and
                    // opens the farm.
                    if (Quests.questId == -1) {
                        NetSender sender = NetSender.getInstance();
                        sender.writeHeader((byte) 51);
                        sender.addInt(GameData.playerIndex);
                        sender.endPacket();
                    } else if (FarmScreen.inventory == null) {
                        NetSender.getInstance().sendEmpty();
                    } else {
                        Shop.getInstance().enterMap(25, 0);
                        FarmScreen.resetFlags();
                        FarmScreen.getInstance().openFarm(GameMidlet.player.itemId, false);
                    }
                    break;
                case 11:
                    MainPacketHandler.install();
                    GameMap.levelIndex = -1;
                    Shop.getInstance().enterMap(21, 0);
                    // The heal request is sent only when lastId is not -1, after entering map 21.
                    if (Hud.lastId != -1) {
                        GameView.showPleaseWait();
                        PacketWriter.getInstance().sendHeal(0);
                    }
                    break;
                case 12:
                    // PetRacePacketHandler is created lazily and installed directly instead of through an
                    // install call.
                    if (PetRacePacketHandler.instance == null) {
                        PetRacePacketHandler.instance = new PetRacePacketHandler();
                    }
                    App.getInstance().currentHandler = PetRacePacketHandler.instance;
                    FriendService friendService = FriendService.getInstance();
                    GameView.showPleaseWait();
                    friendService.writeHeader((byte) 1);
                    friendService.endPacket();
                    break;
            }
        }
        GameMidlet.state = state;
        GameUtil.debugLog(2, "type=" + GameMidlet.state);
    }

    public static void showMessage(int messageType, String sender, String content) {
        ChatPanel.getInstance().upsertThread(messageType, sender, content, false, null);
    }

    /**
     * Stores the login username as the player's session and installs the effect handler. It then
     * requests data with opcode -11 when the current map is -1, or spawns the Hud directly
     * otherwise. At the end the item and icon image caches are replaced with new empty tables.
     */
    public static void startSession() {
        GameMidlet.player.setSession(ChatSession.getInstance().usernameField.getText());
        EffectPacketHandler.install();
        if (GameData.currentMap == -1) {
            PacketWriter writer = PacketWriter.getInstance();
            writer.writeHeader((byte) -11);
            writer.endPacket();
        } else {
            Hud.getInstance().spawn();
        }
        PacketWriter.getInstance().sendSell(GameMidlet.player.itemId);
        GameData.itemImages = new Hashtable();
        GameData.iconImages = new Hashtable();
    }

    public final void promptWithCallback(byte mode, byte kind, String s) {
        // Kind 0 asks for confirmation and runs ModeCallback with mode on yes. Any other kind only
        // shows the text.
        if (kind == 0) {
            GameView.showConfirm(s, new ModeCallback(this, mode));
        } else {
            GameView.showMessage(s);
        }
    }

    public final void showOptionMenu(int idx, byte idx2, String[] options, String title, String subtitle, boolean[] enabled) {
        // Any open popup menu is dropped before the new options are built.
        if (GameView.popupMenu != null) {
            GameView.popupMenu = null;
        }
        GameView.hideMessage();
        Vector items = new Vector();
        for (int i = 0; i < options.length; ++i) {
            // Each item carries its own index i together with idx and idx2, so its
            // DeferredBoardAction knows which option was picked.
            items.addElement(new MenuItem(options[i], new DeferredBoardAction(this, i, idx, idx2)));
        }
        // With a title, the items are shown in ChatPopup with the enabled flags. Without one they
        // go to ScrollMenu, and subtitle and enabled are not used.
        if (title != null) {
            ChatPopup.getInstance().show(items, idx, title, subtitle, enabled);
        } else {
            ScrollMenu.getInstance().setItems(items);
        }
    }

    public final void showSimpleDialog(String s) {
        GameView.showMessage(s, new RefreshCallback(this));
    }

    public final void showChoice(String s, String url) {
        OpenUrlAction action = new OpenUrlAction(this, url);
        // The dialog is closed before the yes/no is shown. Yes runs OpenUrlAction with the url,
        // while no carries -1 and Hud.screen instead of an action.
        GameView.messageDialog.setOpen(false);
        GameView.messageDialog.showWithYesNo(s, new MenuItem(GameStrings.yesButton, action), new MenuItem(GameStrings.noButton, -1, Hud.screen));
        GameController.busy = true;
    }

    public final void confirmAction(String s, boolean goMap) {
        // With goMap, dismissing the message runs ExitToMenuCallback, which disconnects and
        // returns to the login.
        if (goMap) {
            GameView.showMessage(s, new ExitToMenuCallback(this));
        } else {
            GameView.showMessage(s);
        }
    }

    public final void showExitDialog() {
        // Nothing is shown on the chat session screen, but quitPrompted is still set in every
        // case.
        if (GameView.currentScreen != ChatSession.screen) {
            if (!this.quitPrompted) {
                // On the first prompt, OK runs ShopCallback and cancel runs ResetGameCallback.
                GameView.messageDialog.showWithYesNo(GameStrings.exitPrompt, new MenuItem(GameStrings.okButton, new ShopCallback(this)), new MenuItem(GameStrings.cancelLabel, new ResetGameCallback(this)));
            } else {
                GameView.showMessage(GameStrings.labelClose, new ResetGameSessionCallback(this));
            }
        }
        this.quitPrompted = true;
    }
}
