/*
 * Records the performance id of whichever spinner item is selected, for later reading through the
 * getter, and starts no further spinner.
 */
package com.norlezo.ots.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norlezo.ots.api.model.ScanPerformance;

public class PerformanceSelectAdapterView implements AdapterView.OnItemSelectedListener
{
  private Integer performanceId;

  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
  {
    ScanPerformance performance = (ScanPerformance)parent.getItemAtPosition(pos);
    performanceId = performance.getPerformanceId();
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
  }
  
  public Integer getSelectedPerformance()
  {
    // Stays null until the first selection.
    return this.performanceId;
  }

}
