/*
 * Labels each performance by its start, formatted with DateUtil.formatPerformanceDate, and falls
 * back to the fixed text Any Performance when the start is null. Rows and colors come from
 * ScanSpinnerAdapter.
 */
package com.norlezo.ots.widget;

import android.content.Context;

import com.norlezo.ots.api.model.ScanPerformance;
import com.norlezo.ots.constants.DateUtil;

import java.util.List;

public class ScanPerformanceSpinnerAdapter extends ScanSpinnerAdapter<ScanPerformance> {

    public ScanPerformanceSpinnerAdapter(List<ScanPerformance> performances, Context context, int selectedTextColor) {
        super(performances, context, selectedTextColor);
    }

    /**
     * The "any" entry that AuthenticateAsync adds has no start.
     */
    @Override
    protected String getLabel(ScanPerformance performance) {
        return performance.getPerformanceStart() == null
                ? "Any Performance"
                : DateUtil.formatPerformanceDate(performance.getPerformanceStart());
    }
}
