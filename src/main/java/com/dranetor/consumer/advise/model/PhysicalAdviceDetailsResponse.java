/*
 * Exercise advice details built on the base advice response. It holds days of timed advice
 * entries, each pairing an original and a modified category of exercises with sets, repetitions
 * and duration, plus notes and a deactivated advice reference.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhysicalAdviceDetailsResponse extends BaseAdviseDetailsResponse {

    public String title;

    /**
     * The key is spelled excerciseType; the annotation must keep that spelling for the value to
     * load.
     */
    @SerializedName("excerciseType")
    public int exerciseType;

    /**
     * Notes reuse AdviseDetailsResponse.Note, not a class in this file.
     */
    @SerializedName("note")
    public List<AdviseDetailsResponse.Note> noteList;

    public List<Day> days;

    public BaseAdviseDetailsResponse deactivatedAdvice;



    public class Day {
        public int id;
        public long timestamp;
        public List<Advice> advices;
    }

    public class Advice {
        public int id;
        public int sessionType;

        /**
         * The key is spelled orginalAdvice here, unlike originalAdvice in the medication response;
         * it must stay as written for the mapping to work.
         */
        @SerializedName("orginalAdvice")
        public Category original;

        @SerializedName("modifiedAdvice")
        public Category modified;

        @SerializedName("followupResponse")
        public int followUp;
    }

    public class Category {
        public String name;
        public long duration;
        public long timestamp;
        public List<Exercise> exercises;
    }

    public class Exercise {
        public long id;
        public String name;
        public int sets;
        public int repetitions;
        public int duration;
        public String url;
        public String thumbnailUrl;
        /**
         * Not marked transient, so Gson serializes it along with the exercise.
         */
        public boolean isSelected;
    }
}
