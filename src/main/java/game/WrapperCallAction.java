/*
 * Defers a call to the ShopListScreen's loadAssets until the action is performed.
 */
package game;

import app.model.Action;

final class WrapperCallAction implements Action {
    private ShopListScreen delegate;

    WrapperCallAction(ShopListScreen delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void perform() {
        this.delegate.loadAssets();
    }
}
