package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ServiceLoader;

/**
 * Client side of the store's billing binder: turns each IBillingService call into a transaction on
 * the binder that the store hands back when the game binds to it.
 */
public final class BillingServiceStub implements IBillingService {

    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    private final IBinder remote;

    private BillingServiceStub(IBinder remote) {
        this.remote = remote;
    }

    /**
     * A binder in this process is used as it is. No binder means no store answered the bind: then
     * a store that the build installs as a service of IBillingService takes its place, if any.
     */
    public static IBillingService fromBinder(IBinder binder) {
        if (binder == null) {
            for (IBillingService store : ServiceLoader.load(IBillingService.class)) {
                return store;
            }
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IBillingService) {
            return (IBillingService) local;
        }
        return new BillingServiceStub(binder);
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    // A call's parcel starts with the interface token, the API version and the package.
    private static Parcel begin(int apiVersion, String packageName) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(apiVersion);
        data.writeString(packageName);
        return data;
    }

    private Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private static Bundle readBundle(Parcel reply) {
        Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        reply.recycle();
        return result;
    }

    private static int readInt(Parcel reply) {
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public int checkPurchase(int apiVersion, String packageName, String type) throws RemoteException {
        Parcel data = begin(apiVersion, packageName);
        data.writeString(type);
        return readInt(transact(1, data));
    }

    @Override
    public Bundle sendRequest(int apiVersion, String packageName, String type, Bundle request) throws RemoteException {
        Parcel data = begin(apiVersion, packageName);
        data.writeString(type);
        data.writeInt(request != null ? 1 : 0);
        if (request != null) {
            request.writeToParcel(data, 0);
        }
        return readBundle(transact(2, data));
    }

    @Override
    public Bundle getPurchaseData(int apiVersion, String packageName, String sku, String type, String continuationToken)
            throws RemoteException {
        Parcel data = begin(apiVersion, packageName);
        data.writeString(sku);
        data.writeString(type);
        data.writeString(continuationToken);
        return readBundle(transact(3, data));
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type) throws RemoteException {
        Parcel data = begin(apiVersion, packageName);
        data.writeString(sku);
        data.writeString(type);
        return readBundle(transact(4, data));
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Parcel data = begin(apiVersion, packageName);
        data.writeString(purchaseToken);
        return readInt(transact(5, data));
    }
}
