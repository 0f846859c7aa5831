package com.fenrarex.musicity.fragment.repair;

import com.fenrarex.musicity.fragment.exchange.FragmentExchangeCategory;

/**
 * The first step of the repair form: the instrument's category, as in the trade-in form.
 */
public class FragmentRepairCategory extends FragmentExchangeCategory {

    public interface OnListFragmentInteractionListener extends FragmentExchangeCategory.OnListFragmentInteractionListener {
    }
}
