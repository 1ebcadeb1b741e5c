/*
 * Fills platform spinner rows from a list of model objects. ArrayAdapter inflates the standard row
 * and dropdown layouts, and label then overwrites each row's text with the subclass's getLabel and
 * sets the one color given to the constructor. Subclasses supply only getLabel, so items need no
 * useful toString.
 */
package com.norlezo.ots.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose items are the model objects themselves; each row shows the item's label
 * in the selected text color.
 */
abstract class ScanSpinnerAdapter<T> extends ArrayAdapter<T> {
    private final int selectedTextColor;

    ScanSpinnerAdapter(List<T> items, Context context, int selectedTextColor) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.selectedTextColor = selectedTextColor;
    }

    protected abstract String getLabel(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_spinner_item's root view is a TextView; this is the row
        // the closed spinner shows.
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView label(TextView row, int position) {
        row.setText(getLabel(getItem(position)));
        // The same color is used for dropdown rows, not just the selected item.
        row.setTextColor(selectedTextColor);
        return row;
    }
}
