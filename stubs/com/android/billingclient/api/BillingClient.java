// Stand-in for the Play Billing library (not served): there is no store here, so every purchase
// answers unpaid. Only a test's own call to setPaidForTest makes it answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static boolean paid;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once, on the calling thread, whereas the real client connects to the Play
        // service asynchronously.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paid) listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(params.sku)));
        else listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.OK;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
