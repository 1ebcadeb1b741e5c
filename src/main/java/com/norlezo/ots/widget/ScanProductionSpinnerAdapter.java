/*
 * Spinner adapter that labels each ScanProduction row with its production name; ScanSpinnerAdapter
 * applies the given text color to every row.
 */
package com.norlezo.ots.widget;

import android.content.Context;

import com.norlezo.ots.api.model.ScanProduction;

import java.util.List;

public class ScanProductionSpinnerAdapter extends ScanSpinnerAdapter<ScanProduction> {

    public ScanProductionSpinnerAdapter(List<ScanProduction> productions, Context context, int selectedTextColor) {
        super(productions, context, selectedTextColor);
    }

    @Override
    protected String getLabel(ScanProduction production) {
        return production.getProductionName();
    }
}
