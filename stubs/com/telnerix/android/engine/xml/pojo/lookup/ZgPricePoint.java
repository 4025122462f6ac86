// Stand-in for the carrier billing SDK's price-point list.
package com.telnerix.android.engine.xml.pojo.lookup;

import java.util.ArrayList;
import java.util.List;

public class ZgPricePoint {
    private final List<ZgPricePointItem> items = new ArrayList<ZgPricePointItem>();

    public List<ZgPricePointItem> getItems() {
        return items;
    }
}
