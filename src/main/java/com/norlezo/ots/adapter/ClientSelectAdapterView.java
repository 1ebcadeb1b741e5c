/*
 * Listens for a client being chosen in a spinner, records that client's id, and asks the activity
 * to rebuild the production spinner from the chosen client's productions, passing on the text
 * color given at construction.
 */
package com.norlezo.ots.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norlezo.ots.ScanActivityInterface;
import com.norlezo.ots.api.model.ScanClient;

public class ClientSelectAdapterView implements AdapterView.OnItemSelectedListener
{
  private Integer clientId;
  private ScanActivityInterface activity;
  private int textColor;
  
  public ClientSelectAdapterView(ScanActivityInterface activity, int textColor)
  {
    this.activity = activity;
    this.textColor = textColor;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
  {
    ScanClient client = (ScanClient)parent.getItemAtPosition(pos);
    clientId = client.getId();
    
    // Create new list of options for production selection.
    this.activity.createProductionSelectionSpinner(client.getProductions(), textColor);
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
  }
  
  public Integer getSelectedClient()
  {
    // Returns null until the first item has been selected.
    return this.clientId;
  }

}
