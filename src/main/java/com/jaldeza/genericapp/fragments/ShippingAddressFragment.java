package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.genericapp.models.shipping_address.Shipping_address;
import com.mymtaa.androidapp.R;

/**
 * An address of the order, one part a line, skipping the empty parts. The activity adds the
 * shipping address's fragment even when the order has none; it then stays empty.
 */
public class ShippingAddressFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        Shipping_address address = (Shipping_address) getArguments().getSerializable("shippingAddress");
        if (address != null) {
            String[] parts = {address.getFirstname() + " " + address.getLastname(), address.getAddress_1(),
                    address.getAddress_2(), address.getCity(), address.getState(), address.getPostcode(),
                    address.getCountry(), address.getMobile_no()};
            StringBuilder text = new StringBuilder();
            for (String part : parts) {
                if (part != null && !part.trim().isEmpty()) {
                    text.append(part.trim()).append('\n');
                }
            }
            view.setText(text.toString().trim());
        }
        return view;
    }
}
