/*
 * Buys Package 2 with billing first unpaid and then paid, and checks the user's type, type_start
 * and the next screen.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopActivityTest extends AppTest {

    @After
    public void unpaid() {
        // The paid flag is static, so it is reset here to keep later tests unpaid.
        BillingClient.setPaidForTest(false);
    }

    @Test
    public void anUnpaidPackageLeavesTheTypeAndAPaidOneSetsIt() {
        String uid = player("ann", "0", "0", 100);
        ShopActivity shop = start(ShopActivity.class);
        click(shop, "Package 2");
        assertEquals("The payment was not made.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("Users/" + uid + "/type"));
        assertNull(next(shop));

        BillingClient.setPaidForTest(true);
        set("Users/" + uid + "/type_start", null);
        click(shop, "Package 2");
        assertEquals("2", value("Users/" + uid + "/type"));
        assertTrue(now() - Long.parseLong((String) value("Users/" + uid + "/type_start")) < 5);
        assertEquals(MainActivity.class.getName(), next(shop));
    }
}
