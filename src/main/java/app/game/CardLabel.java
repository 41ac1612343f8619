package app.game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

/**
 * Menu entry that draws its Walker card in place of an icon.
 */
final class CardLabel extends MenuItem {
    private Walker card;

    public CardLabel(MenuController master, String label, TargetAction handler, Walker card) {
        super(label, handler);
        this.card = card;
    }

    @Override
    public final void drawLabel(CanvasPainter canvas, int x, int y) {
        // The card is drawn lower by half of card.alpha; ScrollMenu draws the label text itself.
        card.drawOverlay(canvas, x, y + card.alpha / 2, false);
    }
}
