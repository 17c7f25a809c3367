/*
 * Signs in against the local backend and marks the user paid. It then hands the presenter a
 * purchase JSON directly rather than going through billing. The server refusing that receipt must
 * turn paidUser to "false", hide the progress bar, show no dialog and leave the screen open.
 */
package com.ellalix.kidsfirst.Subscription;

import static com.ellalix.kidsfirst.Backend.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The purchase receipt that the subscription screen sends to the server (save_recipt). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPresenterTest {

    @Test
    public void aReceiptTheServerRefusesMakesTheUserUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = Backend.start();
        try {
            Backend.signIn(app);
            Constants.getPrefs(app).edit().putString("paidUser", "true").apply();
            SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
            // subscribe gets the purchase JSON as a string, with a product id, a purchase token
            // and purchaseState 0.
            screen.mPresenter.subscribe("{\"productId\":\"1month\",\"purchaseToken\":\"token\",\"purchaseState\":0}");
            // The receipt request runs off the main thread, so the test polls the preference until
            // the refusal has been applied.
            waitFor(() -> "false".equals(Constants.getPrefs(app).getString("paidUser", "")));
            assertNotEquals(View.VISIBLE, screen.progressBar.getVisibility());
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(screen.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
