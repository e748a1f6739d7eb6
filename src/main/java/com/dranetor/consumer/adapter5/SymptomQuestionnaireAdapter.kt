/*
 * Shows a list of symptom questions as checkboxes and keeps each question's isChecked flag in step
 * with the user's taps. setQuestionnaire supplies the data, chooses single or multiple choice
 * mode, replaces the whole model and redraws. Each view holder's checkbox listener finds its
 * question from the position stored in the checkbox tag. It then updates the shared question list,
 * redraws the rows and reports the question id to the listener.
 */
package com.dranetor.consumer.adapter5

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.advise.model.SymptomQuestionnaireItemResponse
import com.dranetor.consumer.helpers.inflateLayout
import com.dranetor.consumer.helpers.setVisibility
import com.vijayadiagnostic.app.R

class SymptomQuestionnaireAdapter :
    RecyclerView.Adapter<SymptomQuestionnaireAdapter.QuestionViewHolder>() {

    interface QuestionSelectedListener {
        fun onQuestionSelected(questionId: String)
    }

    private var mQuestionnaireResponse: SymptomQuestionnaireItemResponse =
        SymptomQuestionnaireItemResponse()
    private var multipleChoice = false
    /**
     * True only while onBindViewHolder assigns checkbox state, because setting isChecked there can
     * fire the change listener, which must not ask RecyclerView to redraw mid-bind.
     */
    private var bindingInProgress = false

    private var listener: QuestionSelectedListener? = null

    fun setListener(listener: QuestionSelectedListener) {
        this.listener = listener
    }

    fun getQuestions(): MutableList<SymptomQuestionnaireItemResponse.Question> {
        return mQuestionnaireResponse.questionList
    }

    private fun getQuestionAt(index: Int): SymptomQuestionnaireItemResponse.Question {
        return mQuestionnaireResponse.questionList[index]
    }

    override fun getItemCount(): Int {
        return mQuestionnaireResponse.questionList?.size ?: 0
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        bindingInProgress = true
        val checkBox: CheckBox = holder.checkBox
        setVisibility(checkBox, View.VISIBLE)
        // The tag is set before isChecked so that, on a recycled view, any change callback fired
        // by the next lines resolves to this position rather than the old one.
        checkBox.tag = position
        checkBox.text = mQuestionnaireResponse.questionList[position].symptomName
        checkBox.isChecked = mQuestionnaireResponse.questionList[position].isChecked
        bindingInProgress = false
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QuestionViewHolder {
        return QuestionViewHolder(parent.inflateLayout(R.layout.item_question_advice))
    }

    fun setQuestionnaire(
        questionnaireResponse: SymptomQuestionnaireItemResponse,
        multipleChoice: Boolean
    ) {
        this.mQuestionnaireResponse = questionnaireResponse
        this.multipleChoice = multipleChoice
        notifyDataSetChanged()
    }

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.check_box_question)

        init {
            checkBox.setOnCheckedChangeListener { view, isChecked ->
                val index = view.tag as Int
                // Example in multiple-choice mode with answers A and B, a none option N, and A
                // already checked: checking B clears only N, leaving A and B checked, while
                // checking N clears A and B before the assignment below marks N.
                val currentQuestion = getQuestionAt(index)
                // In multiple-choice mode, checking a normal answer clears only the "none" options,
                // so several normal answers can stay checked. Checking a "none" option, or any
                // answer outside multiple-choice mode, clears every answer first.
                if (isChecked) {
                    if (multipleChoice &&
                        currentQuestion.isNoneOption != 1
                    ) {
                        for (question in mQuestionnaireResponse.questionList) {
                            if (question.isNoneOption == 1) {
                                question.isChecked = false
                            }
                        }
                    } else {
                        for (question in mQuestionnaireResponse.questionList) {
                            question.isChecked = false
                        }
                    }
                }
                currentQuestion.isChecked = isChecked

                // Redrawing every row lets cleared checkboxes show their new state; it is skipped
                // during binding, where RecyclerView refuses data-change notifications.
                if (!bindingInProgress) {
                    notifyDataSetChanged()
                }
                // Called on both checking and unchecking, including changes fired while a row is
                // being bound.
                listener?.onQuestionSelected(currentQuestion.id)
            }
        }
    }
}
