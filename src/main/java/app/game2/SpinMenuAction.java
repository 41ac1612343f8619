package app.game2;

import app.model.Action;
import app.model.MenuItem;
import game.ScrollMenu;

import java.util.Vector;

public final class SpinMenuAction implements Action {
    private short slot;

    public SpinMenuAction(short slot) {
        this.slot = slot;
    }

    @Override
    public final void perform() {
        Vector items = new Vector();
        items.addElement(new MenuItem("Quay nhập góc", new SpinAction(slot, 1)));
        items.addElement(new MenuItem("Quay tùy chọn", new SpinAction(slot, 2)));
        items.addElement(new MenuItem("Quay một góc", new SpinAction(slot, 3)));
        items.addElement(new MenuItem("Quay ngẫu nhiên", new SpinAction(slot, 4)));
        items.addElement(new MenuItem("Quay thông thường", new SpinAction(slot, 10)));
        ScrollMenu.getInstance().setItems(items);
    }
}
