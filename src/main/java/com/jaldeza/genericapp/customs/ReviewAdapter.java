/*
 * Binds each Review of the given list to an item_review row through ReviewHolder, whose bind
 * method fills the name, date, rating, title and text views. CommentsAdapter reuses the same
 * holder and layout for seller comments.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldeza.genericapp.models.product.Review;
import com.mymtaa.androidapp.R;

import java.util.ArrayList;

/**
 * The product's reviews in the reviews dialog: author, date, rating, title and text.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {
    /**
     * Held by reference, so changes to the caller's list show once the adapter is notified.
     */
    private final ArrayList<Review> reviews;

    public ReviewAdapter(ArrayList<Review> reviews, Context context, Activity activity) {
        this.reviews = reviews;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        Review review = reviews.get(position);
        // The review's content fills the text slot that CommentsAdapter fills with a comment's
        // text.
        holder.bind(review.getCustomer_name(), review.getDate_added(), review.getRating(),
                review.getTitle(), review.getContent());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /** One review or seller comment; CommentsAdapter shows its comments with it too. */
    static class ReviewHolder extends RecyclerView.ViewHolder {
        ReviewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks the five views up again on every bind. rating must be a decimal string such as "4"
         * or "4.5", because Float.parseFloat throws on null or non-numeric text.
         */
        void bind(String name, String date, String rating, String title, String text) {
            ((TextView) itemView.findViewById(R.id.textViewReviewName)).setText(name);
            ((TextView) itemView.findViewById(R.id.textViewReviewDate)).setText(date);
            ((RatingBar) itemView.findViewById(R.id.ratingBarReview)).setRating(Float.parseFloat(rating));
            ((TextView) itemView.findViewById(R.id.textViewReviewTitle)).setText(title);
            ((TextView) itemView.findViewById(R.id.textViewReviewText)).setText(text);
        }
    }
}
