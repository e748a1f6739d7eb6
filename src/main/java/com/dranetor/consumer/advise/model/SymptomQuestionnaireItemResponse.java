/*
 * A node in a symptom questionnaire, holding questions with options, answer keys, and child nodes
 * of the same type under answers. The data therefore forms a tree that is walked node by node.
 * Flags for multiple choice, leaf and none option arrive as ints, and the chosen answer is kept in
 * transient fields.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SymptomQuestionnaireItemResponse {

    @SerializedName("questions")
    public List<Question> questionList;

    @SerializedName("answerKey")
    public List<String> answerKey;

    /**
     * Each answer is itself a questionnaire node, which nests the tree to whatever depth the JSON
     * gives.
     */
    @SerializedName("answers")
    public List<SymptomQuestionnaireItemResponse> answerList;

    /**
     * The flags are ints in the JSON rather than booleans, so code tests them against numbers.
     */
    @SerializedName("isMultipleChoice")
    public int isMultipleChoice;

    @SerializedName("isLeaf")
    public int isLeaf;

    @SerializedName("lastAnswers")
    public List<SelectedId> lastAnswerList;

    public class SelectedId {
        @SerializedName("selectedId")
        public List<String> selectedIdList;
    }
    public class Option {
        @SerializedName("optionId")
        public String optionId;
        @SerializedName("optionValue")
        public String optionValue;
    }
    public class Question {
        @SerializedName("id")
        public String id;
        @SerializedName("none")
        public int isNoneOption;
        @SerializedName("symptomName")
        public String symptomName;
        /**
         * isSelected and answerSelected are transient and skipped by Gson, while isChecked is not
         * and travels with the question.
         */
        public transient boolean isSelected;
        public boolean isChecked;

        @SerializedName("option")
        public List<Option> optionList;
        public transient String answerSelected;
    }


}
