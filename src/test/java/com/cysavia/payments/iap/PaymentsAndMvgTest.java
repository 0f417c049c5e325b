/*
 * Checks the purchase manager and the Mvg bridge against the answers they log for native code. A
 * manager built with UnpaidPurchaseClient answers each request with an update carrying a request
 * code and a response code. Each update ends with the number passed to the constructor. An unknown
 * client class still yields an answer, from the constructor alone.
 */
package com.cysavia.payments.iap;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cysavia.mvg.Mvg;
import com.tencent.utils.LibraryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentsAndMvgTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LibraryUtils.loadLibrary("gcloud");
        ShadowLog.clear();
    }

    @Test
    public void purchasesAnswerUnpaidThroughNative() {
        // The last argument, 7, comes back as the trailing value of every updateNative line, which
        // ties each answer to this manager.
        InAppPurchaseManager manager = new InAppPurchaseManager(UnpaidPurchaseClient.class.getName(), app, 7);
        manager.init();
        // init answers with request 101; the response text is checked only as a prefix, so its
        // remaining fields are not pinned down.
        assertTrue(logged("host", "InAppPurchaseManager.updateNative(101, InAppPurchaseResponse{responseCode=1,"));
        assertTrue(logged("host", ", 7)"));
        manager.updateUserIdentifier("player-1");
        // purchase answers with request 102 and requestProducts with 103, each with its own
        // response code.
        manager.purchase("gems_100", "inapp");
        assertTrue(logged("host", "updateNative(102, InAppPurchaseResponse{responseCode=7"));
        manager.requestProducts(new String[]{"gems_100"});
        assertTrue(logged("host", "updateNative(103, InAppPurchaseResponse{responseCode=10"));
        manager.consumeTransaction("tok-1");
        assertTrue(logged("host", "purchaseToken='tok-1'}, 7)"));
        manager.destroy();
    }

    @Test
    public void unknownVendorAnswersFailedToInitialize() {
        // No init call is made: the failure to instantiate the client reaches native code as
        // request 101 with response code 2, straight from the constructor.
        new InAppPurchaseManager("no.Such", app, 8);
        assertTrue(logged("pay-mobile", "Failed to instantiate payments client"));
        assertTrue(logged("host", "updateNative(101, InAppPurchaseResponse{responseCode=2"));
        assertTrue(logged("host", ", 8)"));
    }

    @Test
    public void mvgBridge() {
        // SN and SSPCSV both return 0, and SN leaves a LoginEvent line under the Mvg tag.
        assertEquals(0, Mvg.SN(app, new byte[]{1}, "player"));
        assertEquals(0, Mvg.SSPCSV(app, "csv"));
        assertTrue(logged("Mvg", "LoginEvent.SN("));
        assertEquals(0L, Mvg.Init(app, "e"));
        assertTrue(logged("host", "Mvg.Init(e)"));
    }
}
