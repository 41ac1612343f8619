/*
 * Binder interface for billing calls in another process. Every method takes an API version and a
 * package name, and returns either a Bundle or an int result. Any call may throw RemoteException
 * when the call across the process boundary fails.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillingService extends IInterface {
  public Bundle sendRequest(final int apiVersion, final String packageName,
                            final String type, final Bundle request) throws RemoteException;

  public Bundle getBuyIntent(final int apiVersion, final String packageName,
                             final String sku, final String type) throws RemoteException;

  public Bundle getPurchaseData(final int apiVersion, final String packageName,
                                final String sku, final String type, final String continuationToken)
      throws RemoteException;

  public int checkPurchase(final int apiVersion, final String packageName,final String but) throws RemoteException ;
  public int consumePurchase(final int apiVersion, final String packageName,
          final String purchaseToken) throws RemoteException ;
}
