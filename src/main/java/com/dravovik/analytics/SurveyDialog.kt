/*
 * Shows the survey questions handed to newInstance as single-choice rows and posts the chosen
 * answers. newInstance stores the questions as JSON in the arguments, and onCreateView parses them
 * back before giving them to SurveyDialogAdapter with this dialog as the listener. Each selection
 * makes choosedAnswers point to the adapter's list. submit turns that list into answer and
 * question-id pairs plus the ANDROID_ID and sends them through APICall, with this dialog as the
 * APIListener that closes it or shows a toast.
 */
package com.dravovik.analytics

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravovik.analytics.api_model.AnswerModel
import com.dravovik.analytics.api_model.ChoosedAnswer
import com.dravovik.analytics.api_model.SurveyQuestions
import com.dravovik.analytics.api_model.SurveyResponse
import com.dravovik.analytics.api_model.SurveySubmitModel
import com.dravovik.analytics.retrofit_helper.APICall
import com.dravovik.analytics.retrofit_helper.APIListener
import com.dravovik.analytics.retrofit_helper.ApiUrls
import com.dravovik.loanemicalc.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The survey: its questions with their answers as choices (the rows report each choice through
 * GetResponseFromAdapter). Submit posts the chosen answers, by question id, with the device's id
 * to the backend, and the dialog closes once the backend has them.
 */
class SurveyDialog : DialogFragment(), GetResponseFromAdapter, APIListener {

    /**
     * Set only in onCreateView from the arguments, so submit works only once the view has been
     * created.
     */
    private lateinit var questions: ArrayList<SurveyQuestions>
    /**
     * After the first choice this is the adapter's own list, so later choices show here without a
     * new assignment; it holds at most one entry per row, and with no choice submit sends an empty
     * answer list.
     */
    private var choosedAnswers = ArrayList<ChoosedAnswer>()

    companion object {
        private const val QUESTIONS = "questions"

        fun newInstance(questions: ArrayList<SurveyQuestions>): SurveyDialog {
            val dialog = SurveyDialog()
            // The list travels as a JSON string because the arguments Bundle is kept when the
            // fragment is recreated, and onCreateView reads it back from there.
            dialog.arguments = Bundle().apply { putString(QUESTIONS, Gson().toJson(questions)) }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The TypeToken keeps the element type that erasure drops from ArrayList, so Gson builds
        // SurveyQuestions objects; requireArguments throws if the dialog was built without
        // newInstance.
        questions = Gson().fromJson(requireArguments().getString(QUESTIONS),
            object : TypeToken<ArrayList<SurveyQuestions>>() {}.type)
        val view = inflater.inflate(R.layout.survey_dialog, container, false)
        val list = view.findViewById<RecyclerView>(R.id.survey_questions)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = SurveyDialogAdapter(questions, this)
        view.findViewById<Button>(R.id.survey_submit)!!.setOnClickListener { submit() }
        return view
    }

    override fun getResponseFromSurveyDialogAdapter(positionIndex: Int, selectedOptionId: Int, dialogChoosedAnswerList: ArrayList<ChoosedAnswer>) {
        choosedAnswers = dialogChoosedAnswerList
    }

    private fun submit() {
        // question_position is the adapter's row index over this same list, so it maps straight to
        // the question; a choice of answer 7 in row 2 becomes AnswerModel(7, questions[2].id).
        val answers = choosedAnswers.map { AnswerModel(it.answer, questions[it.question_position].id) }
        // An absent ANDROID_ID is sent as an empty string rather than null.
        val deviceId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val body = Gson().toJsonTree(SurveySubmitModel(answers, deviceId)).asJsonObject
        // The reply comes back to onSuccess, onFailure or onNetworkFailure below, with request id
        // 1.
        APICall(requireContext()).APIRequestForJson(ApiUrls.SURVEY, body, SurveyResponse::class.java, this, 1, false, false)
    }

    override fun onSuccess(id: Int, `object`: Any?) {
        // The reply can arrive after the host has saved its state, where a plain dismiss would
        // throw IllegalStateException.
        dismissAllowingStateLoss()
    }

    override fun onFailure(id: Int, `object`: Any?) {
        // Nothing is shown once the dialog is detached; the backend's message is used when the
        // failure object is a SurveyResponse, otherwise the generic text.
        context?.let { Toast.makeText(it, (`object` as? SurveyResponse)?.message ?: it.getString(R.string.survey_not_sent), Toast.LENGTH_LONG).show() }
    }

    override fun onNetworkFailure(id: Int) {
        context?.let { Toast.makeText(it, R.string.survey_not_sent, Toast.LENGTH_LONG).show() }
    }
}
