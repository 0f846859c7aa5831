package com.fenrarex.musicity.fragment.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ivb.com.materialstepper.StepperFragment;

/**
 * One question of the trade-in form with a field for the answer; Next moves on. The answers stay
 * on the device: the form only ends in the valuation dialog.
 */
public abstract class FragmentExchangeStep extends StepperFragment {

    protected abstract String getQuestion();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView question = new TextView(getContext());
        question.setText(getQuestion());
        layout.addView(question);
        layout.addView(new EditText(getContext()));
        return layout;
    }

    @Override
    public boolean onNextButtonHandler() {
        return true;
    }
}
