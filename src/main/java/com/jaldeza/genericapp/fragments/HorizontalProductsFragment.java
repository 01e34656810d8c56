package com.jaldeza.genericapp.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.models.home.HomeItem;
import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;

/**
 * Products in one row under the heading, each its image, name and price. A tap opens the activity
 * named by activityNameForClickEvent on that product, with the ids of the whole section so the
 * product screen can swipe through them.
 */
public class HorizontalProductsFragment extends SectionFragment {
    private String activityName;

    @Override
    void readArguments(Bundle args) {
        readProducts(args, "sproductDetails");
    }

    void readProducts(Bundle args, String listKey) {
        heading = args.getString("headingFragment");
        readItems(args, listKey);
        activityName = args.getString("activityNameForClickEvent");
    }

    @Override
    String caption(HomeItem item) {
        // The price it sells at: the discount price where the discount holds, as the product screen shows.
        Products product = (Products) item;
        if (product.getDiscount_price() != null && product.getDiscount_percentage() != null
                && AppUtils.isDiscountValid(product.getDiscount_price().trim(), product.getDiscount_percentage().trim())) {
            return product.getDiscount_price().trim();
        }
        return product.getPrice();
    }

    @Override
    void onItemClick(int position) {
        ArrayList<String> productIds = new ArrayList<String>();
        for (HomeItem item : items) {
            productIds.add(item.getId());
        }
        Intent intent = new Intent();
        intent.setClassName(getActivity(), activityName);
        intent.putExtra(AppConstants.PRODUCT_ID_KEY, items.get(position).getId());
        intent.putStringArrayListExtra("productIdsList", productIds);
        startActivity(intent);
    }
}
