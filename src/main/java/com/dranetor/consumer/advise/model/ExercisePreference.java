/*
 * Per-profile exercise preferences: the selected answer, a list of day flags, a parent profile id
 * and questions. Each question holds one child with its day-count options.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.profile.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class ExercisePreference extends Profile {
    public long answer;
    public List<Boolean> days;
    public transient int daysCount;
    @SerializedName("overwritable")
    public boolean isOverwritable;
    public long parentProfileId;
    public List<Question> questions;

    /**
     * The hash comes from the full Gson JSON, so transient daysCount, isSelected and option
     * isChecked are left out, while any serialized change gives a new value.
     */
    @Override
    public int hashCode() {
        return new Gson().toJson(this).hashCode();
    }

    public class Question {

        /**
         * A single Child object, not a list, despite the plural name.
         */
        public Child childs;
        public String description;
        public long id;
        @SerializedName("active")
        public boolean isActive;
        @SerializedName("checked")
        public boolean isChecked;
        public transient boolean isSelected;
        public int noOfDays;
        public String title;

        public class Option {

            public int noOfDays;
            public String title;

            public Option() {
            }

            public long id;
            public transient boolean isChecked;
        }

        public class Child {
            public long answerId;
            /**
             * Starts empty rather than null, so code that builds a Child can add options straight
             * away.
             */
            public List<Option> options = new ArrayList<>();

            public Child() {
            }
        }

        public Question() {
        }

        public long answerId;
    }
}
