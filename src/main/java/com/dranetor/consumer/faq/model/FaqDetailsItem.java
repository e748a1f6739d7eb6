/*
 * Value type for one FAQ category's details: its id, title, description and the questions it
 * contains. Callers read only the question list through getFaqQuestionsList. equals, hashCode and
 * toString all work over the same four fields, so two items with identical content compare equal
 * and hash alike.
 */
package com.dranetor.consumer.faq.model;

import java.util.List;
import java.util.Objects;

public final class FaqDetailsItem {

    private int categoryId;
    private String title;
    private String description;
    private List<FaqQuestionsList> faqQuestionsList;

    public final List<FaqQuestionsList> getFaqQuestionsList() {
        return faqQuestionsList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FaqDetailsItem)) {
            return false;
        }
        FaqDetailsItem other = (FaqDetailsItem) o;
        if (categoryId != other.categoryId) {
            return false;
        }
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        if (!Objects.equals(description, other.description)) {
            return false;
        }
        return Objects.equals(faqQuestionsList, other.faqQuestionsList);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals checks them, multiplying by 31 at each step;
        // Integer.hashCode(categoryId) is just categoryId itself.
        return ((Integer.hashCode(categoryId) * 31 + title.hashCode()) * 31 + description.hashCode()) * 31
                + faqQuestionsList.hashCode();
    }

    @Override
    public String toString() {
        return "FAQDetailsItem(categoryId=" + categoryId + ", title=" + title + ", description=" + description
                + ", faqQuestionsList=" + faqQuestionsList + ")";
    }

}
