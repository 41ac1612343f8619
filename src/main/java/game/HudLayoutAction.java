/*
 * Menu item that, when selected, places the grid menu's left and right buttons about the
 * horizontal centre of the screen. It also draws a crop panel: the recipe's item icon and name,
 * then either the time left before harvest or a ready message.
 */
package game;

import app.model.MenuItem;
import app.model.GameStrings;
import app.model.IconDrawer;
import app.game.RecordData;
import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;

final class HudLayoutAction extends MenuItem {
    public HudLayoutAction(FarmScreen ownerScreen, String s, int index, MenuScreen screen) {
        super(s, 22, screen);
    }

    @Override
    public final void onSelect() {
        // Both buttons sit on the same row, offsetY plus areaHeight minus frameTick. The right
        // button goes pendingCount pixels right of centre and the left one the same distance left.
        if (GridMenu.getInstance().rightItem != null) {
            GridMenu.getInstance().rightItem.bet = com.TeaM.Avatar.GameView.width / 2
                    + ShopMenu.pendingCount;
            GridMenu.getInstance().rightItem.ratio = GridMenu.offsetY + GridMenu.areaHeight - ShopMenu.frameTick;
        }
        // With a left button present, the two are symmetric about the centre. With no left button,
        // the right button moves back to the exact centre, replacing the offset set just above.
        if (GridMenu.getInstance().leftItem != null) {
            GridMenu.getInstance().leftItem.bet = com.TeaM.Avatar.GameView.width / 2
                    - ShopMenu.pendingCount;
            GridMenu.getInstance().leftItem.ratio = GridMenu.offsetY + GridMenu.areaHeight - ShopMenu.frameTick;
        } else {
            if (GridMenu.getInstance().rightItem != null) {
                GridMenu.getInstance().rightItem.bet = com.TeaM.Avatar.GameView.width / 2;
                GridMenu.getInstance().rightItem.ratio = GridMenu.offsetY + GridMenu.areaHeight - ShopMenu.frameTick;
            }
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // The recipe comes from FarmScreen.hasItemIn. Its height field is the item id whose icon
        // and image size are used below.
        RecordData rec = Quests.getRecipe(FarmScreen.hasItemIn);
        IconDrawer icon = FarmScreen.findItemById(rec.height);
        Quests.drawImage(painter, icon.itemId, com.TeaM.Avatar.GameView.scroller.viewWidth / 2, GridMenu.areaHeight / 3 - MenuScreen.scale * 25, 3);
        TextRenderer.labelFont.drawString(painter, rec.name, com.TeaM.Avatar.GameView.scroller.viewWidth / 2, GridMenu.areaHeight / 3 - MenuScreen.scale * 25 + 5 + Quests.getImage(icon.itemId).height / 2 + MenuScreen.pressedRight + 2, 2);
        // Remaining time as h:m:s, leading zero parts omitted
        String text = "";
        // collectCrop holds seconds left, and the parts are not zero-padded. For example, 3725
        // splits into 1, 2 and 5 and is drawn as "1:2:5", while 65 gives "1:5".
        int hours = FarmScreen.collectCrop / 3600;
        TextRenderer font = TextRenderer.captionFont;
        if (hours > 0)
            text = hours + ":";
        int minutes = (FarmScreen.collectCrop - hours * 3600) / 60;
        if (minutes > 0 || hours > 0)
            text += minutes + ":";
        text += FarmScreen.collectCrop - hours * 3600 - minutes * 60;
        // At zero the countdown text is replaced by the harvest message, drawn in labelFont
        // instead of captionFont.
        if (FarmScreen.collectCrop == 0) {
            text = GameStrings.canHarvestMessage;
            font = TextRenderer.labelFont;
        }
        // The text row is offset by half the icon image's height, so its position follows the size
        // of the image drawn above it.
        font.drawString(painter, text, com.TeaM.Avatar.GameView.scroller.viewWidth / 2, GridMenu.areaHeight / 3 + Quests.getImage(icon.itemId).height / 2 - MenuScreen.scale * 25 + 5, 2);
    }
}
