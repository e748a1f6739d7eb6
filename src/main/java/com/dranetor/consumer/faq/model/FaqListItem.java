/*
 * Value type for one entry in the FAQ category list, exposing its id and title, with equality and
 * hashing over id, title and description.
 */
package com.dranetor.consumer.faq.model;

import java.util.Objects;

public final class FaqListItem {

    private long categoryId;
    private String title;
    private String description;

    public final long getCategoryId() {
        return categoryId;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FaqListItem)) {
            return false;
        }
        FaqListItem other = (FaqListItem) o;
        if (categoryId != other.categoryId) {
            return false;
        }
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        return Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // Example: categoryId 1, title "a" (hash 97) and description "b" (hash 98) give
        // (1*31+97)*31+98 = 4066; Long.hashCode folds the long's upper and lower halves together.
        return (Long.hashCode(categoryId) * 31 + title.hashCode()) * 31 + description.hashCode();
    }

    @Override
    public String toString() {
        return "FAQListItem(categoryId=" + categoryId + ", title=" + title + ", description=" + description + ")";
    }

}
