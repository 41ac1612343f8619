/*
 * Worker body started by BillingManager.consumeProductAsync. It asks the owner's service for owned
 * in-app items, finds the first purchase whose productId matches, and consumes it by its purchase
 * token. It reads the owner's service and packageName from this thread, so bind must have
 * completed first.
 */
package app.game;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class ConsumeTask implements Runnable {

    private BillingManager owner;

    private final String productId;

    ConsumeTask(BillingManager manager, String productId) {
        this.owner = manager;
        this.productId = productId;
    }

    @Override
    public final void run() {
        try {
            Bundle ownedItems = this.owner.service.sendRequest(3, owner.packageName, "inapp", (Bundle) null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // With a RESPONSE_CODE other than 0 the task ends without consuming anything.
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    try {
                        JSONObject jsonObject = new JSONObject(ownedSkus.get(i));
                        String productId = jsonObject.getString("productId");
                        // Only the first match is consumed, because the return stops the scan. A
                        // non-zero consume result is only printed.
                        if (productId.equals(this.productId)) {
                            String purchaseToken = jsonObject.getString("purchaseToken");
                            int consumeResult = this.owner.service.consumePurchase(3, owner.packageName, purchaseToken);
                            if (consumeResult != 0) {
                                System.out.println("Consume purchase product " + this.productId + " failed. Error code: " + consumeResult);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        // A bad entry is skipped, and the scan continues with the next one.
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
