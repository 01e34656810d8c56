/*
 * Shows a seller's comments in the same item_review rows and ReviewHolder that ReviewAdapter uses
 * for product reviews, with each comment's text in the review text slot.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaldeza.genericapp.models.seller.Comments;
import com.mymtaa.androidapp.R;

import java.util.ArrayList;

/**
 * The seller's comments, shown like product reviews. The activity appends later pages to the
 * same list and notifies the adapter.
 */
public class CommentsAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {
    /**
     * This is the caller's own list, not a copy, so binding and getItemCount read it at the moment
     * they run.
     */
    private final ArrayList<Comments> comments;

    public CommentsAdapter(Context context, Activity activity, ArrayList<Comments> comments) {
        this.comments = comments;
    }

    @Override
    public ReviewAdapter.ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewAdapter.ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewAdapter.ReviewHolder holder, int position) {
        Comments comment = comments.get(position);
        // The rating string goes to ReviewHolder.bind, which parses it as a float.
        holder.bind(comment.getCustomer_name(), comment.getDate_added(), comment.getRating(),
                comment.getTitle(), comment.getText());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
