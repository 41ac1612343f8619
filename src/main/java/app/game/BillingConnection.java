/*
 * Receives the result of BillingManager.bind: on connect it wraps the binder with
 * BillingServiceStub into the manager's service field, and on disconnect it sets that field back
 * to null.
 */
package app.game;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.ipc.BillingServiceStub;

final class BillingConnection implements ServiceConnection {

    private BillingManager owner;

    BillingConnection(BillingManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        owner.service = BillingServiceStub.fromBinder(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.service = null;
    }
}
