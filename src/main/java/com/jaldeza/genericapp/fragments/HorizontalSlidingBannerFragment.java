package com.jaldeza.genericapp.fragments;

import android.os.Bundle;

/**
 * Wide banner images, half as high as wide, that slide sideways under the section heading.
 */
public class HorizontalSlidingBannerFragment extends SectionFragment {
    @Override
    void readArguments(Bundle args) {
        heading = args.getString("heading");
        readItems(args, "horizontalSlidingBannersList");
        itemWidth = deviceWidth * 4 / 5;
        imageHeight = itemWidth / 2;
    }
}
