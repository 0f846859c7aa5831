/*
 * Builds a page that shows one number, passed in through the fragment's arguments, as centred
 * text.
 */
package com.fenrarex.musicity.activity.ui.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A page that only shows its section number.
 */
public class PlaceholderFragment extends Fragment {

    public static Fragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        // The number goes into the arguments Bundle because a fragment rebuilt by the system gets
        // its arguments back but not constructor values.
        Bundle arguments = new Bundle();
        arguments.putInt("sectionNumber", sectionNumber);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // requireArguments throws when the fragment was made without newInstance; a Bundle lacking
        // the key gives 0.
        text.setText(String.valueOf(requireArguments().getInt("sectionNumber")));
        return text;
    }
}
