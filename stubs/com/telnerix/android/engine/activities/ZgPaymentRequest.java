// Stand-in for the carrier billing SDK's payment request: it only holds what the caller sets.
package com.telnerix.android.engine.activities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZgPaymentRequest implements Serializable {
    private String transactionRef, appName, lang, phoneNumber, url;
    private boolean simulationMode;
    private final ArrayList<PricePoint> pricePoints = new ArrayList<PricePoint>();

    public static class PricePoint implements Serializable {
        public final String purchaseKey, label, note;
        public final float price;
        public final int quantity;

        PricePoint(String purchaseKey, float price, int quantity, String label, String note) {
            this.purchaseKey = purchaseKey;
            this.price = price;
            this.quantity = quantity;
            this.label = label;
            this.note = note;
        }
    }

    public void setTransactionRef(String transactionRef) { this.transactionRef = transactionRef; }

    public void setAppName(String appName) { this.appName = appName; }

    public void setLang(String lang) { this.lang = lang; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return url; }

    public boolean getSimulationMode() { return simulationMode; }

    public void addPricePoint(String purchaseKey, float price, int quantity, String label, String note) {
        pricePoints.add(new PricePoint(purchaseKey, price, quantity, label, note));
    }

    public List<PricePoint> getPricePoints() { return pricePoints; }
}
