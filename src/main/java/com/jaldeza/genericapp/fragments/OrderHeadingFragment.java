/*
 * Fills one text view with the order's id, date added, status and total, taken from the
 * Order_history under orderDetails and formatted by the fragment_order_heading string.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.genericapp.models.order_history.Order_history;
import com.mymtaa.androidapp.R;

/**
 * The order's number, date, status and total.
 */
public class OrderHeadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        Order_history order = (Order_history) getArguments().getSerializable("orderDetails");
        // The four values fill that string's format arguments in this order: id, date, status,
        // total.
        view.setText(getString(R.string.fragment_order_heading, order.getOrder_id(),
                order.getDate_added(), order.getStatus(), order.getTotal()));
        return view;
    }
}
