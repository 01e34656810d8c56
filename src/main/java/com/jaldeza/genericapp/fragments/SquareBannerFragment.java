package com.jaldeza.genericapp.fragments;

import android.os.Bundle;

/**
 * Square banner images in one row under the section heading.
 */
public class SquareBannerFragment extends SectionFragment {
    @Override
    void readArguments(Bundle args) {
        heading = args.getString("heading");
        readItems(args, "squareBannersList");
    }
}
