/*
 * Nests a PHR module's activities, each activity's questions and each question's grouped choices,
 * with every list starting empty.
 */
package com.dranetor.consumer.phr.model;

import java.util.ArrayList;
import java.util.List;

public class PHRModule{

    public long id;
    public String title;
    public String description;
    public String iconUrl;
    public List<Activity> activities = new ArrayList<>();

    /**
     * Activity, Question and Choice are inner classes, so each needs an enclosing PHRModule to be
     * created with new.
     */
    public class Activity{

        public long taskId;
        public String text;
        public String viewModeText;
        public List<Question> question = new ArrayList<>();
    }

    public class Question{
        public long id;
        public long componentId;
        public long type;
        public int priority;
        public String text;
        public String desc;
        public String view;
        public int inputType;
        public String unit;
        public int maxLength;
        /**
         * Choices come as a list of option lists.
         */
        public List<List<Choice>> choices = new ArrayList<>();
        public String ans;
    }

    public class Choice{
        public String id;
        public String option;
    }
}
