/*
 * Grid item with no text that draws six labelled progress bars from a Margin record: level with
 * its percent, then five stats.
 */
package game;

import app.game.Margin;
import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

final class StatsListItem extends MenuItem {
    private Margin info;

    public StatsListItem(Hud hud, String text, Action action, Margin info) {
        // Passes null as the label text, so drawLabel supplies all the content.
        super(null, action);
        this.info = info;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // Bars sit at a fixed x just right of the area centre, worked out from GridMenu sizes
        // rather than from x and y.
        int textX = GridMenu.areaWidth/2+7;
        // The height left after frameRate and two paddings is split into seven equal rows, and six
        // of them are used; 280-20-2*10 = 240 gives rows of 34.
        int rowHeight = (GridMenu.areaHeight - GameScreen.frameRate-(MenuScreen.padding<<1))/7;
        // The first bar sits half a row down, lifted by half the bar bitmap's height.
        int rowY = -Hud.barBitmap.getHeight()/2;
        rowY += rowHeight/2;
        GameView.layout.drawProgressBar(painter, GameStrings.friendshipLevels[0]+this.info.level, textX, rowY, this.info.levelPercent);
        rowY+=rowHeight;
        GameView.layout.drawProgressBar(painter, GameStrings.friendshipLevels[1], textX, rowY, this.info.firstStat);
        rowY+=rowHeight;
        GameView.layout.drawProgressBar(painter, GameStrings.friendshipLevels[2], textX, rowY, this.info.secondStat);
        rowY+=rowHeight;
        GameView.layout.drawProgressBar(painter, GameStrings.friendshipLevels[3], textX, rowY, this.info.thirdStat);
        rowY+=rowHeight;
        GameView.layout.drawProgressBar(painter, GameStrings.friendshipLevels[4], textX, rowY, this.info.fourthStat);
        rowY+=rowHeight;
        GameView.layout.drawProgressBar(painter, GameStrings.friendshipLevels[5], textX, rowY, this.info.fifthStat);        
    }
}
