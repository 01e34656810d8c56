/*
 * Shows one product option as a heading and a button; a tap opens a dialog listing the option's
 * values, and a pick stores that value's id in selectedValueId and puts its text on the button.
 * The arguments carry the Items array under optionItems plus the two heading strings.
 */
package com.jaldeza.genericapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaldeza.genericapp.models.product.Items;
import com.mymtaa.androidapp.R;

/**
 * One option of a product: its title and a button that opens a picker of the option's values.
 * The activity reads selectedValueId when the product goes to the cart.
 */
public class OptionFragment extends Fragment {
    /** Id of the chosen value; "" until one is chosen. */
    public String selectedValueId = "";
    /**
     * Starts with the popup heading as its text and shows the picked value's text after each
     * choice.
     */
    public Button selectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        final Bundle args = getArguments();
        final Items[] optionItems = (Items[]) args.getSerializable("optionItems");
        // Built once in the same order as optionItems, so a dialog index points to the same entry
        // in both arrays.
        final String[] values = new String[optionItems.length];
        for (int i = 0; i < optionItems.length; i++) {
            values[i] = optionItems[i].getValue();
        }
        ((TextView) view.findViewById(R.id.textViewHeading)).setText(args.getString("headingFragment"));
        selectButton = (Button) view.findViewById(R.id.buttonSelectOption);
        selectButton.setText(args.getString("headingPopup"));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(args.getString("headingPopup"))
                        .setItems(values, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index; because values and optionItems
                                // share their order, which = 2 takes the third Items entry's id
                                // and the third value's text.
                                selectedValueId = optionItems[which].getId();
                                selectButton.setText(values[which]);
                            }
                        })
                        .show();
            }
        });
        return view;
    }
}
