/*
 * Value type for one FAQ question and its answer, tagged with its category and question ids; both
 * search results and category details carry lists of it. Equality needs all four fields to match,
 * so the same question text under two different ids counts as two distinct entries.
 */
package com.dranetor.consumer.faq.model;

import java.util.Objects;

public final class FaqQuestionsList {

    private int categoryId, questionId;
    private String question, answer;

    public final String getAnswer() {
        return answer;
    }

    public final String getQuestion() {
        return question;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FaqQuestionsList)) {
            return false;
        }
        FaqQuestionsList other = (FaqQuestionsList) o;
        if (categoryId != other.categoryId) {
            return false;
        }
        if (questionId != other.questionId) {
            return false;
        }
        if (!Objects.equals(question, other.question)) {
            return false;
        }
        return Objects.equals(answer, other.answer);
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals, combined with the usual multiply-by-31 chain.
        return ((Integer.hashCode(categoryId) * 31 + Integer.hashCode(questionId)) * 31 + question.hashCode()) * 31
                + answer.hashCode();
    }

    @Override
    public String toString() {
        return "FaqQuestionsList(categoryId=" + categoryId + ", questionId=" + questionId + ", question=" + question
                + ", answer=" + answer + ")";
    }

}
