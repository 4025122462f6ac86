/*
 * Robolectric tests of the payment flow: the notification screen turning a payment URI into a
 * receipt sentence, and startZong choosing price points, showing and hiding loading, and opening
 * the payment web view once.
 */
package com.jalvedex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ggnes.supermario2.R;
import com.melronia.ggnes.RomManager;
import com.telnerix.android.engine.activities.ZgPaymentRequest;
import com.telnerix.android.engine.notifications.ZongNotificationActivity;
import com.telnerix.android.engine.task.PricePointTask;
import com.telnerix.android.engine.web.ZongWebView;
import com.telnerix.android.engine.xml.pojo.lookup.ZgPricePointItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZongTest {
    /**
     * Opens the notification activity with a VIEW intent for the URI and returns the text it
     * shows.
     */
    private static String notice(String uri) {
        ZongNotificationActivity activity = Robolectric.buildActivity(ZongNotificationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        return ((TextView) activity.findViewById(R.id.notification)).getText().toString();
    }

    @Test
    public void notificationShowsThePurchase() {
        // The path segment names the game, and the query supplies the credits, the price and the
        // confirmation id.
        assertEquals("You have received 5000 credits for the REF7 game for a total price of $4.99. Your confirmation id is C1",
                notice("zong://pay/REF7?creditsAmount=5000&price=4.99&confirmationId=C1"));
        // Without a path segment the screen is expected to show nothing.
        assertEquals("", notice("zong://pay?creditsAmount=5000"));
    }

    /**
     * Builds a price point whose URL carries the key as its purchaseKey parameter; with no
     * provider the flag is true and the map is empty, otherwise the map sends the provider to
     * itself.
     */
    private static ZgPricePointItem item(float price, String key, String provider) {
        return new ZgPricePointItem(price, "https://billing.test/entry?purchaseKey=" + key, provider == null,
                provider == null ? Collections.<String, String>emptyMap() : Collections.singletonMap(provider, provider));
    }

    @Test
    public void startZongOffersTheMatchingPricePointsOnce() throws Exception {
        final RomManager activity = Robolectric.buildActivity(RomManager.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The SIM operator matches only the provider of the 4.99 item, not that of the 1.99 item.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        // The price point list is reached statically and shared, and it is filled here before
        // startZong reads it.
        List<ZgPricePointItem> items = PricePointTask.pricePoints.getItems();
        items.add(item(1.0f, "one%2Fa", null));
        items.add(item(1.99f, "other", "99999"));
        items.add(item(4.99f, "five", "310260"));
        items.add(item(9.99f, "ten", null));
        items.add(item(2.50f, "odd", null));
        final List<String> loading = Collections.synchronizedList(new ArrayList<String>());
        // The host's controller only records each show and hide call, in order.
        ChatHost host = new ChatHost() {
            public ChatController getController() {
                return new ChatController() {
                    public void showLoading(String message, boolean cancelable) {
                        loading.add("show " + message);
                    }

                    public void hideLoading() {
                        loading.add("hide");
                    }
                };
            }

            public Context getContext() {
                return activity;
            }
        };
        ZongPayment.getInstance().startZong(host, activity, "Loading");
        // Polls up to 500 times at 10 ms each, about five seconds, because the calls may arrive
        // from another thread; the main looper is then idled so that tasks posted to it run.
        for (int i = 0; i < 500 && loading.size() < 2; i++)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show Loading", "hide"), loading);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZongWebView.class.getName(), started.intent.getComponent().getClassName());
        // Exactly one web view activity is started, for a result with request code 7.
        assertEquals(7, started.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ZgPaymentRequest request = (ZgPaymentRequest) started.intent.getSerializableExtra("request");
        // The request URL is the purchase URL with its query removed.
        assertEquals("https://billing.test/entry", request.getUrl());
        StringBuilder offered = new StringBuilder();
        for (ZgPaymentRequest.PricePoint point : request.getPricePoints())
            offered.append(point.purchaseKey).append(' ').append(point.price).append(' ').append(point.quantity).append(';');
        // Expected offers are the points with no provider plus the one matching the SIM, highest
        // price first, with the key URL-decoded from "one%2Fa" to "one/a"; the 1.99 point of the
        // other provider and the 2.50 point are left out.
        assertTrue(offered.toString(), offered.toString().matches("ten 9.99 13000;five 4.99 5000;one/a 1.0 \\d+;"));
    }
}
