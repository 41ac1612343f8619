package app.game2;

import app.action.ActionMenuCommand;
import app.action.ActivateCommand;
import app.action.AutoAnswer;
import app.action.AutoHelpToggle;
import app.action.AutoMenuCommand;
import app.action.AutoReplyToggle;
import app.action.FlagToggle;
import app.action.GiveRepeatAction;
import app.action.LoopToggleMenu;
import app.action.MapMenuCommand;
import app.action.ResetPosAction;
import app.action.StateAction;
import app.action.TimedSenderCommand;
import app.action.TrollMenuCommand;
import app.auto.AutoController;
import app.auto.AutoMainMenu;
import app.auto.AutoMenuAction;
import app.auto.AutoReplyToggleAction;
import app.farm.BuildOptionsMenu;
import app.farm.FarmMainMenu;
import app.farm.InitLoadAction;
import app.farm.OpenBagAction;
import app.farm.OpenStoreAction;
import app.game.Walker;
import app.model.Action;
import app.model.MenuItem;
import app.npc.NpcAction;
import app.npc.NpcMenu;
import com.TeaM.Avatar.GameView;
import game.GameMap;

import java.util.Vector;

public class MenuBuilder {
    public static long savedValue = 50L;

    public static String replaceAll(String input, String search, String replacement) {
        // a leading placeholder character is prepended and stripped at the end
        String result = "r";
        int pos = 0;
        int at;
        while ((at = input.indexOf(search,pos)) != -1) {
            result += input.substring(pos, at) + replacement;
            pos = at + search.length();
        }
        return (result + input.substring(pos)).substring(1);
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public static void showPrompt(String label, String message, Action callback) {
        GameView.showConfirm(message, callback);
    }

    public static void addMainItems(Vector items) {
        if (GameMap.levelIndex == 3 || GameMap.levelIndex == 5) {
            items.addElement(new MenuItem("Cho ăn mày", new GiveRepeatAction(false)));
        }

        if (GameMap.levelIndex == 23 && TimedSenderCommand.targetId != 0) {
            items.addElement(new MenuItem(TextConstants.autoJewelTexts[0], new ActionMenuCommand(1)));
        }

        if (GameMap.levelIndex == 25) {
            items.addElement(new MenuItem(TextConstants.menuCategories[1][1], new OpenBagAction()));
            items.addElement(new MenuItem(TextConstants.menuCategories[1][2], new OpenStoreAction()));
            items.addElement(new MenuItem(TextConstants.menuCategories[1][0], new InitLoadAction()));
        }

        if (GameMap.levelIndex == 6) {
            items.addElement(new MenuItem(new StringBuilder(String.valueOf(!AutoAnswer.autoReplyEnabled ? "Bật" : "Tắt") ).append(" Auto Anh-Việt").toString(), new AutoReplyToggle()));
            items.addElement(new MenuItem(new StringBuilder(String.valueOf(!AutoAnswer.autoHelpEnabled ? "Bật" : "Tắt") ).append(" Auto Hỗ Trợ").toString(), new AutoHelpToggle()));
        }

        if (GameMap.levelIndex == 58) {
            items.addElement(new MenuItem(new StringBuilder(String.valueOf(!AutoController.autoReply ? "Bật" : "Tắt")).append(" Trả Lời Phù Thủy").toString(), new AutoReplyToggleAction()));
        }

        if (GameMap.levelIndex >= 13 && GameMap.levelIndex <= 16) {
            items.addElement(new MenuItem(new StringBuilder(String.valueOf(!AutoController.autoFish ? "Bật" : "Tắt")).append(" Auto Fish").toString(), new FlagToggle(0)));
            items.addElement(new MenuItem(new StringBuilder(String.valueOf(!AutoController.autoIceArrow ? "Bật" : "Tắt")).append(" Băng Mũi Tên").toString(), new FlagToggle(1)));
            if (GameMap.levelIndex == 13) {
                items.addElement(new MenuItem("Shop Cá", new ResetPosAction()));
            } else {
                items.addElement(new MenuItem("Bán Cá", new ActivateCommand()));
            }
        }

        items.addElement(new MenuItem("Menu Event", new NpcMenu()));

        items.addElement(new MenuItem(TextConstants.utilityMenus[0][0], new MapMenuCommand()));
        items.addElement(new MenuItem("Menu Vip", new AutoMainMenu()));

        items.addElement(new MenuItem("Auto Troll", new TrollMenuCommand(1)));

        items.addElement(new MenuItem(TextConstants.utilityMenus[0][1], new AutoMenuCommand()));
        items.addElement(new MenuItem(TextConstants.utilityMenus[0][2], new LoopToggleMenu()));

        items.addElement(new MenuItem("Shop.Example", new ShopLinkAction(-1)));
    }

    public static String[] split(String input, String delimiter) {
        Vector tokens = new Vector();
        if (!input.endsWith(delimiter)) {
            input = new StringBuilder(String.valueOf(input)).append(delimiter).toString();
        }
        int start = 0;
        int index;
        while ((index = input.indexOf(delimiter, start)) != -1) {
            tokens.addElement(input.substring(start, index));
            start = delimiter.length() + index;
        }
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    public static void addShopItems(Vector items) {
        items.addElement(new MenuItem(TextConstants.menuCategories[0][3], new BuildOptionsMenu()));
        items.addElement(new MenuItem(TextConstants.menuCategories[0][0], new FarmMainMenu()));
        items.addElement(new MenuItem(TextConstants.menuCategories[0][1], new app.farm.MainMenuAction()));
        items.addElement(new MenuItem(TextConstants.menuCategories[1][0], new InitLoadAction()));
    }

    public static void addAccountItems(Vector items) {
        items.addElement(new MenuItem("Đăng xuất", new LogoutAction()));
        items.addElement(new MenuItem(TextConstants.staffTexts[2], new OpenCharacterAction()));
    }

    public static void addLoginItems(Vector items) {
        items.addElement(new MenuItem(TextConstants.staffTexts[1], new RegisterAccountAction()));
        items.addElement(new MenuItem(TextConstants.staffTexts[2], new OpenCharacterAction()));
        items.addElement(new MenuItem(TextConstants.speedLightTexts[1], new SplashAction()));
    }

    public static void addEventItems(Vector items) {
        items.addElement(new MenuItem("Menu Event", new NpcMenu()));
        items.addElement(new MenuItem(TextConstants.utilityMenus[1][3], new StateAction(1)));
        items.addElement(new MenuItem(TextConstants.staffTexts[2], new OpenCharacterAction()));
    }

    public static void addPetItems(Vector items) {
        items.addElement(new MenuItem("Auto đua Pet", new AutoMenuAction(-1)));
        items.addElement(new MenuItem("Rương đồ", new RefreshAction()));
        items.addElement(new MenuItem("Quay số", new CancelSpinAction()));
    }

    public static void applySettings(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            Walker item = (Walker) items.elementAt(i);
            if (item.itemId > 2000000000) {
                if (item.label.equals("quay số") && SpinRunner.rewardCode != item.itemId) {
                    SpinRunner.rewardCode = item.itemId;
                }

                if (item.label.equals("tho.kim.hoan") && TimedSenderCommand.targetId != item.itemId) {
                    TimedSenderCommand.targetId = item.itemId;
                }

                if (item.label.equals("lai.buon") && NpcAction.npcItemId != item.itemId) {
                    NpcAction.npcItemId = item.itemId;
                }
            }
        }
    }
}
