/*
 * Shows one cart product from productInfo with the home section item layout: image, name, and a
 * caption that the fragment_order_product string builds from quantity, price and line total.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.genericapp.models.cart.Products;
import com.mymtaa.androidapp.R;

/**
 * One ordered product: its image and name, with quantity, price and line total below.
 */
public class ReviewCheckoutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout SectionFragment's adapter inflates, so the image, name and caption ids
        // match.
        View view = inflater.inflate(R.layout.item_home_section, container, false);
        Products product = (Products) getArguments().getSerializable("productInfo");
        // loadImage skips a null or blank src, leaving the image view empty.
        SectionFragment.loadImage((ImageView) view.findViewById(R.id.imageViewItem), product.getSrc());
        ((TextView) view.findViewById(R.id.textViewItemName)).setText(product.getName());
        ((TextView) view.findViewById(R.id.textViewItemCaption)).setText(getString(R.string.fragment_order_product,
                product.getQuantity(), product.getPrice(), product.getTotal()));
        return view;
    }
}
