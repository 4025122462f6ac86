// Stand-in for one price point of the carrier billing SDK.
package com.telnerix.android.engine.xml.pojo.lookup;

import java.util.Map;

public class ZgPricePointItem {
    private final float exactPrice;
    private final String entrypointUrl;
    private final boolean supportedAllProviders;
    private final Map<String, String> providers;

    public ZgPricePointItem(float exactPrice, String entrypointUrl, boolean supportedAllProviders, Map<String, String> providers) {
        this.exactPrice = exactPrice;
        this.entrypointUrl = entrypointUrl;
        this.supportedAllProviders = supportedAllProviders;
        this.providers = providers;
    }

    public float getExactPrice() { return exactPrice; }

    public String getEntrypointUrl() { return entrypointUrl; }

    public boolean isSupportedAllProviders() { return supportedAllProviders; }

    /** Keyed by provider (the SIM operator code). */
    public Map<String, String> getProviders() { return providers; }
}
