/*
 * Shows each image URL from the launching intent in its own ImageView, added to one layout in list
 * order, with Picasso loading the image into the view.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldeza.genericapp.classes.AppConstants;
import com.mymtaa.androidapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the product images whose URLs ProductActivity passes under AppConstants.IMAGE_URLS_KEY,
 * one below the other.
 */
public class ProductImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_image_viewer);

        LinearLayout imagesLayout = (LinearLayout) findViewById(R.id.linearLayoutProductImages);
        // The intent must carry a string list under this key; one view is made per entry, so an
        // empty list leaves the layout empty.
        ArrayList<String> imageUrls = getIntent().getExtras().getStringArrayList(AppConstants.IMAGE_URLS_KEY);
        for (String imageUrl : imageUrls) {
            ImageView imageView = new ImageView(this);
            // With full width and wrapped height, the view's height follows the image's aspect
            // ratio.
            imageView.setAdjustViewBounds(true);
            imagesLayout.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // As in ProductActivity's slider, a missing URL shows the error image.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // The placeholder shows while the image loads, and the error image shows if the
                // load fails.
                Picasso.with(this).load(imageUrl).placeholder(R.drawable.placeholder).error(R.drawable.error).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.error);
            }
        }
    }
}
