package com.dravovik.loanemicalc.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravovik.loanemicalc.R;

import java.util.List;

/**
 * The application screens' step indicator: the steps in a row, numbered, the current one
 * highlighted, the ones done dark and the ones to come grey.
 */
public final class CustomStepView extends LinearLayout {

    private final State state = new State();
    private int currentStep;

    public CustomStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSteps(List<String> steps) {
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            TextView step = new TextView(getContext());
            step.setText((i + 1) + ". " + steps.get(i));
            step.setGravity(Gravity.CENTER);
            step.setMinHeight(state.size);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentStep(0);
    }

    public State getState() {
        return state;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /** Highlights step (from 0); the steps before it show as done. */
    public void setCurrentStep(int step) {
        currentStep = step;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setTypeface(null, i == step ? Typeface.BOLD : Typeface.NORMAL);
            view.setTextColor(i == step ? ContextCompat.getColor(getContext(), R.color.colorPrimary)
                    : i < step ? 0xFF212121 : 0xFF9E9E9E);
        }
    }

    /** The indicator's look. */
    public final class State {
        private int size;

        /** The height of each step, in pixels. */
        public State setSize(int size) {
            this.size = size;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setMinHeight(size);
            }
            return this;
        }
    }
}
