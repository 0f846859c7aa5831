/*
 * Supplies the question text shown above this step's answer field.
 */
package com.fenrarex.musicity.fragment.exchange;

public class FragmentExchangeStep6 extends FragmentExchangeStep {

    @Override
    protected String getQuestion() {
        return "您的联系电话";
    }
}
