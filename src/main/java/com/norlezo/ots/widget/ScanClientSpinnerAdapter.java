/*
 * Spinner adapter that labels each ScanClient row with its name, leaving row layout and text color
 * to ScanSpinnerAdapter.
 */
package com.norlezo.ots.widget;

import android.content.Context;

import com.norlezo.ots.api.model.ScanClient;

import java.util.List;

public class ScanClientSpinnerAdapter extends ScanSpinnerAdapter<ScanClient> {

    public ScanClientSpinnerAdapter(List<ScanClient> clients, Context context, int selectedTextColor) {
        super(clients, context, selectedTextColor);
    }

    @Override
    protected String getLabel(ScanClient client) {
        return client.getName();
    }
}
