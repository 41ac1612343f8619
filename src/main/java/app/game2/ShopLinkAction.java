package app.game2;

import app.model.Action;
import app.model.MenuItem;
import com.TeaM.Avatar.GameMidlet;
import game.ScrollMenu;

import java.util.Vector;

public class ShopLinkAction implements Action {
    int mode;

    ShopLinkAction(int mode) {
        this.mode = mode;
    }

    @Override
    public void perform() {
        switch (mode) {
            case 0:
                GameMidlet.openUrl("http://shop.example");
                break;
            case 1:
                GameMidlet.openUrl("http://shop.example/nick-avatar");
                break;
            case 2:
                GameMidlet.openUrl("http://shop.example/nick-nro");
                break;
            default:
                Vector items = new Vector();
                items.addElement(new MenuItem("Shop Nick tu dong", new ShopLinkAction(0)));
                items.addElement(new MenuItem("Mua Nick Avatar", new ShopLinkAction(1)));
                items.addElement(new MenuItem("Mua Nick NRO", new ShopLinkAction(2)));
                ScrollMenu.getInstance().setItems(items);
        }
    }
}
