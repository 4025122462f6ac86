// Stand-in for the carrier billing SDK's price-point lookup: no network; the list has no items
// unless a test's own call adds some to PricePointTask.pricePoints.
package com.telnerix.android.engine.task;

import android.content.Context;

import com.telnerix.android.engine.xml.pojo.lookup.ZgPricePoint;

public class PricePointTask {
    public static final ZgPricePoint pricePoints = new ZgPricePoint();

    public ZgPricePoint getPricePoints(Context context, String url, String customerKey, String country, String currency) {
        return pricePoints;
    }
}
