/*
 * Sells packages through Play Billing and records the bought one on the signed-in user's Users
 * record. A button press builds a SKU from the button's tag, connects the billing client and
 * launches the purchase flow. The result comes back to onPurchasesUpdated, which this activity
 * receives as the client's listener. A paid result writes the package type and its start time,
 * then reopens MainActivity.
 */
package com.torvenix.frminer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class ShopActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    BillingClient billingClient;
    FirebaseDatabase database;
    String userUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        FirebaseApp.initializeApp(getApplicationContext());
        database=FirebaseDatabase.getInstance();
        // Needs a signed-in user; with none, getCurrentUser gives null and this line throws.
        userUid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        billingClient=BillingClient.newBuilder(this).setListener(this).build();
    }

    // A package button's tag is its type.
    public void BuyPackage(View view){
        // A tag of "2" gives "package_2".
        final String sku="package_"+view.getTag();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any response code other than OK ends here, with no message.
                if(responseCode==BillingClient.BillingResponse.OK){
                    billingClient.launchBillingFlow(ShopActivity.this, BillingFlowParams.newBuilder().setSku(sku).build());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if(responseCode!=BillingClient.BillingResponse.OK || purchases==null){
            Toast.makeText(this,"The payment was not made.",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each purchase overwrites both fields, so with several purchases the last one's values
        // stay.
        for(Purchase purchase : purchases){
            database.getReference().child("Users/"+userUid+"/type_start").setValue(""+(System.currentTimeMillis()/1000));
            // Strips the prefix back off, so "package_2" gives type "2".
            database.getReference().child("Users/"+userUid+"/type").setValue(purchase.getSku().substring("package_".length()));
        }
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
