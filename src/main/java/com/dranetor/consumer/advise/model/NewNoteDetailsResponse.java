/*
 * Note details for an advice: a list of entries, each with a name, a validity window, a discount
 * percentage and its own list of notes, plus booking type codes.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewNoteDetailsResponse {
    public long id;

    public long adviceId;

    public List<NoteDetails> adviceList;
    public int bookingSubType;
    public int bookingType;


    public class NoteDetails {
        public long id;
        public String name;
        public String title;
        public long startDate;
        public long endDate;
        public double discountPercent;
        /**
         * The JSON key note fills noteList, which is typed with this file's own Note class and not
         * with another class named Note.
         */
        @SerializedName("note")
        public List<com.dranetor.consumer.advise.model.NewNoteDetailsResponse.Note> noteList;
        public int validityDays;
    }


    public class Note {
        public long id;
        public String title;

    }
}
