/*
 * Supplies the question text shown above this step's answer field.
 */
package com.fenrarex.musicity.fragment.exchange;

public class FragmentExchangeStep5 extends FragmentExchangeStep {

    @Override
    protected String getQuestion() {
        return "有无损伤或维修";
    }
}
