package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner adapter that shows each item by one text, in a row layout that is a single TextView,
 * both closed and in the drop down.
 */
abstract class TextSpinnerAdapter<T> extends ArrayAdapter<T> {
    TextSpinnerAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    abstract String text(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private View label(TextView view, int position) {
        view.setText(text(getItem(position)));
        return view;
    }
}
