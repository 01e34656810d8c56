/*
 * Fills the seller details layout from the Seller_details under sellerDetails and a heading
 * string. The rating text is trimmed and parsed as a float, with null or blank giving zero stars.
 * Tapping the seller row starts SellerCommentsActivity with the seller's id, and the review button
 * calls showReviewPanel on the host activity.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.SellerCommentsActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.models.product.Seller_details;
import com.mymtaa.androidapp.R;

/**
 * The product's seller: logo, name and rating. A tap on the seller opens the seller's comments;
 * the write review button opens the product screen's seller review panel.
 */
public class SellerDetailsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller_details, container, false);
        // Final so the click listener can still read the seller after onCreateView returns.
        final Seller_details seller = (Seller_details) getArguments().getSerializable("sellerDetails");
        ((TextView) view.findViewById(R.id.textViewHeading)).setText(getArguments().getString("headingFragment"));
        ((TextView) view.findViewById(R.id.textViewSellerName)).setText(seller.getName());
        // A seller with no reviews yet has a blank rating: no stars.
        String rating = seller.getRating() == null ? "" : seller.getRating().trim();
        ((RatingBar) view.findViewById(R.id.ratingBarSeller)).setRating(rating.isEmpty() ? 0 : Float.parseFloat(rating));
        // Same rule as the section lists: a missing or blank logo URL leaves the image view as it
        // is.
        SectionFragment.loadImage((ImageView) view.findViewById(R.id.imageViewSellerLogo), seller.getLogo());
        view.findViewById(R.id.linearLayoutSeller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SellerCommentsActivity.class);
                // The seller id travels as an extra under the AppConstants.SELLER_ID key.
                intent.putExtra(AppConstants.SELLER_ID, seller.getSeller_id());
                startActivity(intent);
            }
        });
        Button writeReviewButton = (Button) view.findViewById(R.id.buttonWriteSellerReview);
        // The label comes from AppUtils.getTranslatedText with the write reviews string resource,
        // not from the layout's own text.
        writeReviewButton.setText(AppUtils.getTranslatedText(getActivity(), R.string.app_text_write_reviews));
        // The cast requires ProductActivity as the host; hosted by any other activity, the tap
        // throws ClassCastException.
        writeReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductActivity) getActivity()).showReviewPanel();
            }
        });
        return view;
    }
}
