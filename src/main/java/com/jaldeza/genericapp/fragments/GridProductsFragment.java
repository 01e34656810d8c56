package com.jaldeza.genericapp.fragments;

import android.os.Bundle;

/**
 * The products of HorizontalProductsFragment laid out in spanCount columns.
 */
public class GridProductsFragment extends HorizontalProductsFragment {
    @Override
    void readArguments(Bundle args) {
        readProducts(args, "fproductDetails");
        columns = args.getInt("spanCount");
    }
}
