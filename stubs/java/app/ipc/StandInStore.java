package app.ipc;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * STAND-IN, not the store: the store app that sells the game's in-app items isn't on these
 * machines, so when binding finds no store the game talks to this. It answers as a store where
 * nothing is bought: the purchase query returns an empty list, a buy request is refused, a consume
 * reports the item not owned. Only a test's own call to addPurchase puts a purchase into it.
 */
public final class StandInStore implements IBillingService {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    // Purchase records as the store sends them: {"productId":..,"purchaseToken":..}
    private static final ArrayList<String> purchases = new ArrayList<String>();

    /** For tests only. */
    public static void addPurchase(String productId, String purchaseToken) {
        purchases.add("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}");
    }

    /** For tests only. */
    public static void clearPurchases() {
        purchases.clear();
    }

    @Override
    public Bundle sendRequest(int apiVersion, String packageName, String type, Bundle request) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases));
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type) {
        return refused();
    }

    @Override
    public Bundle getPurchaseData(int apiVersion, String packageName, String sku, String type, String continuationToken) {
        return refused();
    }

    private static Bundle refused() {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", USER_CANCELED);
        return result;
    }

    @Override
    public int checkPurchase(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                purchases.remove(i);
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
