/*
 * Builds a vertical list of name and value rows: first each Total from the ArrayList under
 * attributesHashMap, then each Vouchers from the array under discountsHashMap. onCreateView keeps
 * the inflater and the new layout in fields so addRow can inflate each row into it.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.mymtaa.androidapp.R;

import java.util.ArrayList;

/**
 * The order's totals, then its vouchers, one name and value a row.
 */
public class PaymentSummaryFragment extends Fragment {
    private LayoutInflater inflater;
    private LinearLayout rows;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // addRow reads this field, so it is set before either loop calls addRow.
        this.inflater = inflater;
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Total total : (ArrayList<Total>) getArguments().getSerializable("attributesHashMap")) {
            addRow(total.getName(), total.getValue());
        }
        for (Vouchers voucher : (Vouchers[]) getArguments().getSerializable("discountsHashMap")) {
            addRow(voucher.getName(), voucher.getValue());
        }
        return rows;
    }

    private void addRow(String name, String value) {
        // Inflated with rows as parent for its layout params but not attached; addView attaches
        // it, so rows follow the order of the calls.
        View row = inflater.inflate(R.layout.item_summary_row, rows, false);
        ((TextView) row.findViewById(R.id.textViewSummaryName)).setText(name);
        ((TextView) row.findViewById(R.id.textViewSummaryValue)).setText(value);
        rows.addView(row);
    }
}
