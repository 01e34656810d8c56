package com.jaldeza.genericapp.fragments;

import android.os.Bundle;

/**
 * Banner images in a grid of two columns under the section heading.
 */
public class GridBannerFragment extends SectionFragment {
    @Override
    void readArguments(Bundle args) {
        heading = args.getString("heading");
        readItems(args, "gridBannersList");
        columns = 2;
    }
}
