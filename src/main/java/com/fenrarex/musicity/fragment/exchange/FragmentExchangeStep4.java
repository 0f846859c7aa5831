/*
 * Supplies the question text shown above this step's answer field.
 */
package com.fenrarex.musicity.fragment.exchange;

public class FragmentExchangeStep4 extends FragmentExchangeStep {

    @Override
    protected String getQuestion() {
        return "使用状况";
    }
}
