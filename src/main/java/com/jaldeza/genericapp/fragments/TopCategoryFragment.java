package com.jaldeza.genericapp.fragments;

import android.os.Bundle;

/**
 * The store's top categories in one row, each its image and name. The section has no heading.
 */
public class TopCategoryFragment extends SectionFragment {
    @Override
    void readArguments(Bundle args) {
        readItems(args, "topCategoryList");
    }
}
