/*
 * Shows the instrument categories from DummyContent as a plain list, inside a stepper. The host
 * activity must implement the listener interface. onAttach stores it, and a tap on a row passes
 * that row's item to it.
 */
package com.fenrarex.musicity.fragment.exchange;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.fenrarex.musicity.fragment.exchange.dummy.DummyContent;

import ivb.com.materialstepper.StepperFragment;

/**
 * The first step: the instrument's category. A tap hands the category to the host, which moves
 * on; Next alone does not.
 */
public class FragmentExchangeCategory extends StepperFragment {

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }

    private OnListFragmentInteractionListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement the
        // interface.
        listener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // ArrayAdapter shows each item's toString, which is its content name.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, DummyContent.ITEMS));
        list.setOnItemClickListener((parent, view, position, id) ->
                listener.onListFragmentInteraction(DummyContent.ITEMS.get(position)));
        return list;
    }

    @Override
    public boolean onNextButtonHandler() {
        // Returning false reports that Next is not handled by this step.
        return false;
    }
}
