// Stand-in for the carrier billing SDK's payment screen: it lists the offered price points and
// never takes a payment; it always finishes with RESULT_CANCELED.
package com.telnerix.android.engine.web;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnerix.android.engine.activities.ZgPaymentRequest;

import java.util.ArrayList;

public class ZongWebView extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        ArrayList<String> notes = new ArrayList<String>();
        ZgPaymentRequest request = (ZgPaymentRequest) getIntent().getSerializableExtra("request");
        if (request != null)
            for (ZgPaymentRequest.PricePoint point : request.getPricePoints())
                notes.add(point.note);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notes));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        finish();
    }
}
