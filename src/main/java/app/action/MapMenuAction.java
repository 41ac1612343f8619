package app.action;

import game.Hud;
import game.GameMap;
import game.ScrollMenu;
import app.model.Action;
import app.model.MenuItem;
import app.net.Shop;

import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class MapMenuAction
implements Action {
    private final int areaId;

    public MapMenuAction(int value) {
        this.areaId = value;
    }

    @Override
    public final void perform() {
        if (this.areaId != -1) {
            GameView.showPleaseWait();
            Hud.getInstance().clearState();
            GameMap.lastBackground = -1;
            Shop.getInstance().enterMap(this.areaId, -1);
        } else {
            Vector<MenuItem> menuItems = new Vector<MenuItem>();
            menuItems.addElement(new MenuItem("Khu mua s\u1eafm", new MapMenuAction(23)));
            menuItems.addElement(new MenuItem("Khu sinh th\u00e1i", new MapMenuAction(13)));
            menuItems.addElement(new MenuItem("Khu c\u00f4 gi\u00e1o", new MapMenuAction(6)));
            menuItems.addElement(new MenuItem("Khu l\u1ec5 \u0111\u01b0\u1eddng", new MapMenuAction(10)));
            menuItems.addElement(new MenuItem("Trong l\u1ec5 \u0111\u01b0\u1eddng", new MapMenuAction(19)));
            menuItems.addElement(new MenuItem("Khu m\u1eb7t tr\u1eddi", new MapMenuAction(0)));
            menuItems.addElement(new MenuItem("Khu quay s\u1ed1 c\u0169", new MapMenuAction(1)));
            menuItems.addElement(new MenuItem("Khu \u0111\u1ea5u gi\u00e1 c\u0169", new MapMenuAction(2)));
            menuItems.addElement(new MenuItem("Khu an xin tr\u00e1i", new MapMenuAction(3)));
            menuItems.addElement(new MenuItem("Khu an xin ph\u1ea3i", new MapMenuAction(5)));
            menuItems.addElement(new MenuItem("Khu h\u00f4 n\u01b0\u01a1c", new MapMenuAction(8)));
            menuItems.addElement(new MenuItem("Khu c\u01b0\u1edbi clan", new MapMenuAction(4)));
            menuItems.addElement(new MenuItem("D\u01b0\u1edbi khu c\u00f4 gi\u00e1o", new MapMenuAction(7)));
            menuItems.addElement(new MenuItem("Khu gi\u1ea3i tr\u00ed", new MapMenuAction(9)));
            menuItems.addElement(new MenuItem("B\u1ebfn xe c\u00f4ng vi\u00ean", new MapMenuAction(11)));
            menuItems.addElement(new MenuItem("Khu c\u00e1 r\u00f4", new MapMenuAction(14)));
            menuItems.addElement(new MenuItem("Khu c\u00e1 l\u00f3c", new MapMenuAction(15)));
            menuItems.addElement(new MenuItem("Khu c\u00e1 m\u1eadp", new MapMenuAction(16)));
            menuItems.addElement(new MenuItem("Khu ngo\u1ea1i \u00f4", new MapMenuAction(17)));
            menuItems.addElement(new MenuItem("Khu nh\u00e0 t\u00f9", new MapMenuAction(18)));
            menuItems.addElement(new MenuItem("Khu tr\u1ed1ng", new MapMenuAction(22)));
            ScrollMenu.getInstance().setItems(menuItems);
        }
    }
}
