/*
 * Runs a carrier-billing purchase through the payment library. startZong, on a background thread,
 * reads the phone state, fetches price points, keeps the ones priced at one of four amounts and
 * usable on the SIM's operator, and adds them to the request. It then switches to the handler
 * thread, where runZongPaymentActivity stamps a transaction reference and opens the payment web
 * view. The singleton holds one request object, created on first use and reused by every run.
 */
package com.jalvedex.chat;

import android.app.Activity;
import android.content.Intent;

import com.telnerix.android.engine.activities.ZgPaymentRequest;
import com.telnerix.android.engine.provider.ZongPhoneManager;
import com.telnerix.android.engine.task.PricePointTask;
import com.telnerix.android.engine.web.ZongWebView;
import com.telnerix.android.engine.xml.pojo.lookup.ZgPricePoint;
import com.telnerix.android.engine.xml.pojo.lookup.ZgPricePointItem;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ZongPayment { private static ZongPayment instance = new ZongPayment();
  private ZgPaymentRequest zongRequest = null;

  public static ZongPayment getInstance() {
    return instance;
  }

  public final ZgPaymentRequest getZongRequest() {
    if (zongRequest == null) {
      zongRequest = new ZgPaymentRequest();
    }
    return zongRequest;
  }

  public final void runZongPaymentActivity(Activity activity) {
    try {
      UserSession session = UserSession.getInstance();
      ZgPaymentRequest request = getZongRequest();
      // The reference joins the user id and the current time in milliseconds.
      request.setTransactionRef(session.getUID() + "-" + System.currentTimeMillis());
      Intent intent = new Intent(activity, ZongWebView.class);
      intent.putExtra("request", request);
      // The result returns to the activity's onActivityResult with request code 7.
      activity.startActivityForResult(intent, 7);
    } catch (Exception e) {
      LogUtils.logger.w(e, "Failed to run Zong payment activity");
    }
  }

  public final void startZong(final ChatHost host, final Activity activity, final String message) {
    (new Thread(new Runnable() {
      public void run() {
        ChatController controller = host.getController();
        // Without a controller nothing happens, not even the loading indicator.
        if (controller != null) {
          try {
            controller.showLoading(message, true);
            ZongPhoneManager.PhoneState phoneState = ZongPhoneManager.getInstance().getPhoneState(host.getContext());
            String simOp = phoneState.getSimOp();
            ZgPaymentRequest request = getZongRequest();
            request.setAppName("Kumquat");
            request.setLang("en");
            // In simulation mode a fixed test number replaces the SIM's number.
            if (!request.getSimulationMode()) {
              request.setPhoneNumber(phoneState.getMsisdn());
            } else {
              request.setPhoneNumber("+15555550001");
            }
            PricePointTask pricePointTask = new PricePointTask();
            ZgPricePoint pricePoint = pricePointTask.getPricePoints(activity, "https://pay01.telnerix.com/zongpay/actions/default", "YOUR_ZONG_CUSTOMER_KEY", "US", "USD");
            // Only items whose exact price equals one of these four amounts are offered.
            ArrayList<Float> list = new ArrayList<Float>(4);
            list.add(1.0f);
            list.add(1.99f);
            list.add(4.99f);
            list.add(9.99f);

            // Items are walked from last to first, and each accepted one overwrites the request
            // URL, so the URL left is that of the accepted item with the lowest index.
            for (int i = pricePoint.getItems().size() - 1; i >= 0; i--) {
              // usable when all providers are supported or the SIM operator is among them
              boolean ok = true;
              ZgPricePointItem item = pricePoint.getItems().get(i);
              if (!item.isSupportedAllProviders()) {
                ok = false;
                for (String provider : item.getProviders().keySet()) {
                  if (provider.equals(simOp)) {
                    ok = true;
                    break;
                  }
                }
              }

              if (ok && list.contains(item.getExactPrice())) {
                String url = item.getEntrypointUrl();
                int ix = url.indexOf("?purchaseKey=");
                // The purchase key is the URL-decoded text after "?purchaseKey=", and the base URL
                // is everything before it.
                String purchaseKey = URLDecoder.decode(url.substring(url.indexOf("?purchaseKey=") + "?purchaseKey=".length()));
                String baseUrl = url.substring(0, ix);
                float exactPrice = item.getExactPrice();
                // Adds one cent and rounds to two decimals; for example, 1.99 becomes 2.00 and
                // 9.99 becomes 10.00.
                float price = exactPrice * 100.0F + 1.0F;
                price /= 100.0F;
                String s = (new DecimalFormat("########.00 ")).format(price);
                price = Float.parseFloat(s);
                int multi = 1000;
                // Prices of 10 or more earn 1300 per dollar instead of 1000, so 2.00 gives 2000
                // kumquats and 10.00 gives 13000.
                if (price >= 10) {
                  multi = 1300;
                }
                int kumquats = (int) (price * multi);
                String tag = "" + kumquats + " kumquats";
                // The note shows the original price, for example "$9.99 for 13000 kumquats".
                String note = "$" + exactPrice + " for " + kumquats + " kumquats";
                request.setUrl(baseUrl);
                request.addPricePoint(purchaseKey, exactPrice, kumquats, tag, note);
              }
            }

            // Any failure above skips this step and goes straight to the warning log below.
            controller.hideLoading();
            UiUtils.runInHandlerThread(new Runnable() {
              public final void run() {
                runZongPaymentActivity(activity);
              }
            });
          } catch (Exception e) {
            LogUtils.logger.w("failed to get price list from Zong. ex:%s", e.toString());
          }

        }
      }
    })).start();
  }
}
