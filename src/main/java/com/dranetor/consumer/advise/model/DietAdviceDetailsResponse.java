/*
 * Diet plan reply nested as days, then advices, then meal categories, then dishes, then
 * ingredients with calories and macronutrients. Each advice holds an original category and a
 * modified one. The class extends the base advice fields with a title, total calories, food styles
 * and food types.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DietAdviceDetailsResponse extends BaseAdviseDetailsResponse {
    /**
     * This field hides the inherited adviceSubType and is filled from the key advicSubType, so the
     * base field is filled only from adviceSubType.
     */
    @SerializedName("advicSubType")
    public int adviceSubType;
    @SerializedName("totalCalories")
    public int calories;

    public List<Day> days;
    @SerializedName("foodStyle")
    public List<String> foodStyles;
    @SerializedName("foodType")
    public List<String> foodTypes;
    public String title;


    /**
     * One meal-slot advice: the original category comes from the key orginalAdvice, spelt as in
     * the JSON, alongside the modified one, the follow-up response and the session type.
     */
    public class Advice {
        public Advice() {
        }

        @SerializedName("followupResponse")
        public int followUp;
        public int id;
        @SerializedName("modifiedAdvice")
        public Category modified;
        @SerializedName("orginalAdvice")
        public Category original;
        public int sessionType;
    }



    /**
     * Gson also fills private fields, so foodStylearr and foodTimings are populated; the serving
     * and single units arrive as Ingredient objects.
     */
    public class Dish {
        public String alternateName;
        public long dishId;
        private List<String> foodStylearr;
        private List<String> foodTimings;
        public List<Ingredient> ingredients;
        public String name;
        @SerializedName("servingSize")
        public float quantity;
        @SerializedName("ingredientServingUnit")
        public Ingredient servingUnit;
        @SerializedName("ingredientSingleUnit")
        public Ingredient singleUnit;
        @SerializedName("servingUnit")
        public String unit;
    }

    /**
     * Meal category with a calorie range, calories taken, dishes and dish ids, style and timings;
     * the JSON key categoryName fills name.
     */
    public class Category {
        public String alternateName;
        public float calories;
        public float caloriesTaken;
        public List<Long> dishIds;
        public List<Dish> dishes;
        public String foodStyle;
        public List<String> foodStylearr;
        public List<String> foodTimings;
        public String foodType;
        public float maxCalorie;
        public int mealId;
        public List<String> mealRangesAndType;
        public int mealZone;
        public float minCalorie;
        public boolean modifyingFeature;
        @SerializedName("categoryName")
        public String name;
        public long timestamp;
    }


    public class Ingredient {
        public float amount;
        public float carbs;
        public float energy;
        public float fat;
        public String name;
        public float protein;
        public String unit;
    }

    public class Day {
        public List<Advice> advices;
        public int id;
        public long timestamp;
    }

}
