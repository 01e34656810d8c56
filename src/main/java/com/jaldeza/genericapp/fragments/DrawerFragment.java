package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldeza.genericapp.models.home.Home;
import com.jaldeza.genericapp.models.home.Menu_Categories;
import com.mymtaa.androidapp.R;

import java.util.ArrayList;

/**
 * The navigation drawer of the home screen: the store's menu categories, opened from the
 * toolbar's navigation icon.
 */
public class DrawerFragment extends Fragment {
    private ListView categoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        categoryList = (ListView) view.findViewById(R.id.listViewDrawerCategories);
        return view;
    }

    /**
     * The toggle makes the toolbar's navigation icon open and close the drawer. syncState is not
     * called, so the icon the activity set stays in place of the toggle's arrow.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerLayout.addDrawerListener(new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.fragment_drawer_open, R.string.fragment_drawer_close));
    }

    /** Lists the names of the first level menu categories. */
    public void setHomeData(Home home) {
        ArrayList<String> names = new ArrayList<String>();
        for (Menu_Categories category : home.getMenu_Categories()) {
            names.add(category.getName());
        }
        categoryList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
