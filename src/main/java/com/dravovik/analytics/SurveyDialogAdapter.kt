/*
 * Binds each SurveyQuestions to a row whose RadioGroup is rebuilt on every bind, one RadioButton
 * per answer, and keeps the selections in choosedAnswers by row position so that a recycled row
 * shows its own choice again. Each check hands the whole list to the listener, which SurveyDialog
 * keeps and submits.
 */
package com.dravovik.analytics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravovik.analytics.api_model.ChoosedAnswer
import com.dravovik.analytics.api_model.SurveyQuestions
import com.dravovik.loanemicalc.R

/**
 * The survey's rows: a question with its answers as choices. Each choice replaces the row's
 * earlier one in the answers chosen so far, which go to the listener with it.
 */
class SurveyDialogAdapter(
    private val questions: List<SurveyQuestions>,
    private val listener: GetResponseFromAdapter
) : RecyclerView.Adapter<SurveyDialogAdapter.QuestionHolder>() {

    /**
     * At most one ChoosedAnswer per row position, because each check removes the position's
     * earlier entry before adding the new one.
     */
    private val choosedAnswers = ArrayList<ChoosedAnswer>()

    class QuestionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val question: TextView = view.findViewById(R.id.survey_question_text)!!
        val answers: RadioGroup = view.findViewById(R.id.survey_answers)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        QuestionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_survey_question, parent, false))

    override fun getItemCount() = questions.size

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val question = questions[position]
        holder.question.text = question.question_text
        // The listener is removed before the old buttons go and check() below runs, so restoring a
        // stored choice does not report it again or record it under the row's previous position.
        holder.answers.setOnCheckedChangeListener(null)
        holder.answers.removeAllViews()
        // Null when this row has no choice yet, and then no button is checked.
        val chosen = choosedAnswers.firstOrNull { it.question_position == position }?.answer
        for (answer in question.answers) {
            val button = RadioButton(holder.itemView.context)
            // View ids are generated at every bind, so the answer id rides in the tag and the
            // listener reads it from there.
            button.id = View.generateViewId()
            button.tag = answer.id
            button.text = answer.answer_text
            holder.answers.addView(button)
            if (answer.id == chosen) {
                holder.answers.check(button.id)
            }
        }
        // The listener captures this bind's position; choosing answer 5 and then 6 in row 0 turns
        // the list from [(0, 5)] into [(0, 6)].
        holder.answers.setOnCheckedChangeListener { group, checkedId ->
            val answerId = group.findViewById<View>(checkedId)!!.tag as Int
            choosedAnswers.removeAll { it.question_position == position }
            choosedAnswers.add(ChoosedAnswer(position, answerId))
            listener.getResponseFromSurveyDialogAdapter(position, answerId, choosedAnswers)
        }
    }
}
