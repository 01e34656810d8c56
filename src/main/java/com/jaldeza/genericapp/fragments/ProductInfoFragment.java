/*
 * Fills the product info layout: a heading, the short and full descriptions turned from HTML into
 * plain text, and the attributes map written as "key: value" lines. Views whose text ends up empty
 * are hidden by SectionFragment.showText.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mymtaa.androidapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The product's short and full description, as the store's HTML, and its attributes one per
 * line.
 */
public class ProductInfoFragment extends Fragment {
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_info, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.textViewHeading)).setText(args.getString("headingFragment"));
        showHtml((TextView) view.findViewById(R.id.textViewShortDescription), args.getString("shortTextDescription"));
        showHtml((TextView) view.findViewById(R.id.textViewDescription), args.getString("textDescription"));
        StringBuilder attributes = new StringBuilder();
        // HashMap iteration order is not defined, so the attribute lines can appear in any order;
        // each ends in a newline that trim removes from the last.
        for (Map.Entry<String, String> attribute : ((HashMap<String, String>) args.getSerializable("attributesHashMap")).entrySet()) {
            attributes.append(attribute.getKey()).append(": ").append(attribute.getValue()).append('\n');
        }
        // An empty map gives an empty string after trim, which hides the attributes view.
        SectionFragment.showText((TextView) view.findViewById(R.id.textViewAttributes), attributes.toString().trim());
        return view;
    }

    private void showHtml(TextView view, String html) {
        // A null description goes through as null so showText hides the view; otherwise
        // Html.fromHtml drops the markup and trim cuts the surrounding whitespace.
        SectionFragment.showText(view, html == null ? null : Html.fromHtml(html).toString().trim());
    }
}
