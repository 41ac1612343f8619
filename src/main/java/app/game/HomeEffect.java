package app.game;

import android.graphics.Bitmap;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.IconDrawer;
import game.Hud;
import game.FarmScreen;
import game.GameData;
import game.MenuScreen;
import game.Quests;

public final class HomeEffect extends MapItem {
    private Bitmap icon;

    public HomeEffect(int itemId, int x, int y, int param4, int param5) {
        super(itemId, x, y, 0, 0);
        // Only a non-negative itemId loads a home icon. Otherwise paint falls back to the object
        // graphic for objectType.
        if (itemId >= 0) {
            icon = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/home/" + itemId + ".png");
        }
        if (icon != null) {
            width = (short)icon.getWidth();
            height = (short)icon.getHeight();
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(CanvasPainter g) {
        if (icon == null) {
            // Without an icon, the size is filled lazily from GameData on the first paint.
            if(width == 0){
                width = GameData.getImage((short) objectType).width;
                height = GameData.getImage((short) objectType).height;
            }
            // Positions are kept in base units and multiplied by gameMode when drawn.
            GameData.drawIcon(g, objectType, x * gameMode, y * gameMode, 33);
        } else {
            g.drawBitmapAligned(icon, x * gameMode, y * gameMode, 33);
        }
        // Object 846 shows the value of Hud.x above itself.
        if (objectType == 846) {
            TextRenderer.boldFont.drawString(g, String.valueOf(Hud.x), x * gameMode, y * gameMode - 30 * gameMode,
                    2);
        } else if (objectType == 1029 && FarmScreen.hasItemIn != 0) {
            IconDrawer farmItem = FarmScreen.findItemById(Quests.getRecipe(FarmScreen.hasItemIn).height);
            String text = "";
            // collectCrop is in seconds. For example, 3725 gives "1:2:5"; parts are not zero
            // padded.
            int hours = FarmScreen.collectCrop / 3600;
            if (hours > 0) {
                text = hours + ":";
            }
            int minutes = (FarmScreen.collectCrop - hours * 3600) / 60;
            // Minutes print whenever hours do, even at zero, so 3605 gives "1:0:5".
            if (minutes > 0 || hours > 0) {
                text = text + minutes + ":";
            }
            String timeString = text + (FarmScreen.collectCrop - hours * 3600 - minutes * 60);
            if (FarmScreen.collectCrop == 0) {
                timeString = "hoan thanh";
            }
            // Stored in base units, divided by gameMode, unlike the drawing coordinates below.
            FarmScreen.effectX = x - TextRenderer.defaultFont.measure(timeString) / 2 / gameMode;
            FarmScreen.effectY = y - (GameData.getImage((short)objectType)).height / gameMode - 10;
            Quests.drawImage(g, farmItem.itemId, x * gameMode
                    - TextRenderer.defaultFont.measure(timeString) / 2, y * gameMode
                    - (GameData.getImage((short)objectType)).height - 10 * gameMode, 3);
            TextRenderer.defaultFont.drawString(g, timeString, x * gameMode - TextRenderer.defaultFont.measure(timeString) / 2
                    + 10 * gameMode, y * gameMode - (GameData.getImage((short)objectType)).height - 10 * gameMode
                    - MenuScreen.pressedRight / 2 + 2, 0);
        }
    }
}
