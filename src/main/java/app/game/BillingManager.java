/*
 * Lazily created singleton that binds the billing service, lists owned in-app purchases and
 * reports each one to the server as a packet, and starts consumption on a worker thread. bind must
 * run before restorePurchases or consumeProductAsync, because both read service and packageName.
 * Those stay null and empty until the bind and its BillingConnection callback have happened.
 * Packets are framed by the inherited writeHeader and endPacket, with the body written to
 * NetStream in between.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import app.ipc.BillingServiceStub;
import app.ipc.IBillingService;
import app.net.BaseScreen;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager extends BaseScreen {

    private static BillingManager instance = null;

    /**
     * Written by BillingConnection on connect and cleared on disconnect. ConsumeTask also reads it
     * from its own thread.
     */
    IBillingService service;

    private ServiceConnection connection;

    String packageName = "";

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * The package is set so the bind intent is explicit. When the bind is taken, service stays null
     * until BillingConnection receives the connection.
     */
    public final void bind(Activity activity) {
        this.connection = new BillingConnection(this);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Where no store takes the bind, the service is the one installed in its place, if any.
        if (!activity.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE)) {
            this.service = BillingServiceStub.fromBinder(null);
        }
        this.packageName = activity.getPackageName();
    }

    /**
     * The caller returns at once, and the service calls run on the new thread inside ConsumeTask.
     */
    public final void consumeProductAsync(String productId) {
        new Thread(new ConsumeTask(this, productId)).start();
    }

    public final void sendPurchaseRecord(String productId, String purchaseToken) {
        // Packet layout is header opcode -76, then productId and purchaseToken as UTF strings.
        // NetStream is reset in finally even when a write fails.
        writeHeader((byte) -76);
        try {
            NetStream.getStream().writeUTF(productId);
            NetStream.getStream().writeUTF(purchaseToken);
            endPacket();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            NetStream.reset();
        }
    }

    public final void restorePurchases() {
        try {
            Bundle ownedItems = this.service.sendRequest(3, packageName, "inapp", (Bundle) null);
            // A RESPONSE_CODE other than 0 skips the loop, so nothing is sent.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                // Each purchase JSON string yields one packet. An entry that fails to parse is
                // printed, and the rest are still sent.
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    try {
                        JSONObject jsonObject = new JSONObject(ownedSkus.get(i));
                        String productId = jsonObject.getString("productId");
                        String purchaseToken = jsonObject.getString("purchaseToken");
                        this.sendPurchaseRecord(productId, purchaseToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void unbind(Activity activity) {
        // Unbinds only while the service field is set, so nothing is unbound before a connection
        // or after a disconnect.
        if (service != null) {
            activity.unbindService(this.connection);
        }
    }
}
