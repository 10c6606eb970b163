/*
 * Callback through which a survey dialog adapter reports a position, the selected option id and
 * the list of chosen answers.
 */
package com.dravovik.analytics;

import androidx.annotation.Keep;

import com.dravovik.analytics.api_model.ChoosedAnswer;

import java.util.ArrayList;

@Keep
public interface GetResponseFromAdapter {
    public void getResponseFromSurveyDialogAdapter(int positionIndex, int selectedOptionId, ArrayList<ChoosedAnswer> dialogChoosedAnswerList);
}
