package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.genericapp.models.home.HomeItem;
import com.mymtaa.androidapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Body shared by the home sections: the heading over the section's items, each an image with its
 * name and a caption below. With columns 0 the items form one row that scrolls sideways,
 * otherwise a grid of that many columns.
 */
abstract class SectionFragment extends Fragment {
    String heading;
    ArrayList<HomeItem> items;
    int columns = 0;
    int deviceWidth;
    int itemWidth;
    int imageHeight;
    RecyclerView.Adapter<ItemHolder> adapter;

    /** Reads the heading, the items and any layout values the caller put. */
    abstract void readArguments(Bundle args);

    /** Text under the item's name; none unless a section gives one. */
    String caption(HomeItem item) {
        return null;
    }

    void onItemClick(int position) {
    }

    @SuppressWarnings("unchecked")
    void readItems(Bundle args, String listKey) {
        items = (ArrayList<HomeItem>) args.getSerializable(listKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        deviceWidth = getArguments().getInt("deviceWidth");
        readArguments(getArguments());
        if (itemWidth == 0) {
            itemWidth = columns == 0 ? deviceWidth * 2 / 5 : deviceWidth / columns;
        }
        if (imageHeight == 0) {
            imageHeight = itemWidth;
        }
        View view = inflater.inflate(R.layout.fragment_home_section, container, false);
        showText((TextView) view.findViewById(R.id.textViewHeading), heading);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerViewSection);
        list.setLayoutManager(columns == 0
                ? new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
                : new GridLayoutManager(getActivity(), columns));
        list.setNestedScrollingEnabled(false);
        adapter = new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final ItemHolder holder = new ItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_section, parent, false));
                holder.itemView.getLayoutParams().width = columns == 0 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT;
                holder.image.getLayoutParams().height = imageHeight;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(holder.getAdapterPosition());
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                HomeItem item = items.get(position);
                loadImage(holder.image, item.getSrc());
                showText(holder.name, item.getName());
                showText(holder.caption, caption(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    /** Shows the text, or hides the view when there is none. */
    static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Picasso refuses an empty path, so an item without an image keeps the blank view. */
    static void loadImage(ImageView view, String url) {
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView caption;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageViewItem);
            name = (TextView) itemView.findViewById(R.id.textViewItemName);
            caption = (TextView) itemView.findViewById(R.id.textViewItemCaption);
        }
    }
}
