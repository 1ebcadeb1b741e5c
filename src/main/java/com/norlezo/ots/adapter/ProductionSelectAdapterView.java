/*
 * Listens for a production being chosen in a spinner, records its id, and asks the activity to
 * rebuild the performance spinner from that production's performances, forwarding the text color
 * supplied at construction.
 */
package com.norlezo.ots.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norlezo.ots.ScanActivityInterface;
import com.norlezo.ots.api.model.ScanProduction;

public class ProductionSelectAdapterView implements AdapterView.OnItemSelectedListener
{
  private Integer productionId;
  private ScanActivityInterface activity;
  private int textColor;
  
  public ProductionSelectAdapterView(ScanActivityInterface activity, int textColor)
  {
    this.activity = activity;
    this.textColor = textColor;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
  {
    // The adapter's items must be ScanProduction objects, or this cast throws ClassCastException.
    ScanProduction production = (ScanProduction)parent.getItemAtPosition(pos);
    productionId = production.getProductionId();
    
    // Create new list of options for performance selection.
    this.activity.createPerformanceSelectionSpinner(production.getPerformances(), textColor);
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
  }
  
  public Integer getSelectedProduction()
  {
    // Null until the first selection.
    return this.productionId;
  }

}
