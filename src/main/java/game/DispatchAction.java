/*
 * Routes a chosen item by kind. Kind 100 asks for confirmation before opening a spin menu for the
 * item. Kind 26 opens a two-choice dialog for the item's sprite when a player is selected. Other
 * kinds either ask for confirmation first or hand the resolved sprite straight to the Hud's bait
 * or item handler.
 */
package game;

import app.game.ObjectSprite;
import app.game.SpriteBase;
import app.game2.SpinMenuAction;
import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class DispatchAction implements Action {
    private Hud owner;
    private SpriteBase template;
    private short itemId;
    private int kind;
    private String key;
    private int param;
    private int arg;

    public DispatchAction(Hud owner, SpriteBase template, short itemId, int kind, String key, int param, int arg) {
        this.owner = owner;
        this.template = template;
        this.itemId = itemId;
        this.kind = kind;
        this.key = key;
        this.param = param;
        this.arg = arg;
    }

    @Override
    public final void perform() {
        if (this.kind == 100) {
            GameView.showConfirm(GameStrings.dialItemPrompt, new SpinMenuAction(this.itemId));
        } else if (this.kind == 26) {
            GameView.hideMessage();
            Hud hud = Hud.getInstance();
            short id = this.itemId;
            if (Hud.selectedPlayer != null) {
                // The cast requires the sprite for this id to be an ObjectSprite; any other type
                // throws ClassCastException here.
                ObjectSprite sprite = (ObjectSprite) GameData.getSprite(id);
                int first = sprite.bounds[0];
                int second = sprite.bounds[1];
                // The dialog takes the sprite's first two bounds values, and its two choices run
                // ItemUseAction with slot 1 and slot 2.
                GameView.showPaymentDialog(first, second, new ItemUseAction(hud, sprite, 1), new ItemUseAction(hud, sprite, 2), null);
            }

            // Runs whether or not a player is selected, so the menu resumes even when no dialog
            // was opened.
            GridMenu.getInstance().onResume();
        } else {
            SpriteBase item = this.template;
            // A template whose spriteType is -1 is replaced by the sprite looked up by itemId; the
            // null check in the bait test below covers a failed lookup.
            if (this.template.spriteType == -1) {
                item = GameData.getSprite(this.itemId);
            }

            // Confirmation applies only when param is not -1 and kind is not 17 or 18. Kinds 0 and
            // 2 confirm a RepeatTripleAction that will then prompt for a count, and other kinds
            // confirm a ConfirmItemAction. For example, kind 2 with param 5 builds
            // RepeatTripleAction(5, 2, arg, false).
            if (this.param != -1 && this.kind != 17 && this.kind != 18) {
                if (this.kind != 0 && this.kind != 2) {
                    GameView.showConfirm(this.key, new ConfirmItemAction(this.owner, this.param, this.kind, this.arg));
                } else {
                    GameView.showConfirm(this.key, new RepeatTripleAction(this.param, this.kind, this.arg, false));
                }
            } else if (this.kind == 10 && item != null && (item.spriteType == 443 || item.spriteType == 447 || item.spriteType == 448 || item.label.startsWith("m\u1ed3i"))) {
                // bait items take their own path
                this.owner.useBait(item);
            } else {
                // Every remaining case reaches useItem, including kind 10 sprites that match none
                // of the bait tests.
                this.owner.useItem(item);
            }
        }
    }
}
