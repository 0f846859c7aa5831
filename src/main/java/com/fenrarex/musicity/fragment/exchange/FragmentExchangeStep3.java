/*
 * Supplies the question text shown above this step's answer field.
 */
package com.fenrarex.musicity.fragment.exchange;

public class FragmentExchangeStep3 extends FragmentExchangeStep {

    @Override
    protected String getQuestion() {
        return "购买年份";
    }
}
