/*
 * Mutable workout summary of step counts, distance and calorie figures, held as plain getter and
 * setter pairs. No method derives one field from another. totalCaloriesBurned is not computed from
 * the steps, exercise and activities calorie fields, and totalSteps is not tied to steps, so
 * whoever fills the object decides how these figures relate.
 */
package com.dranetor.consumer.device.model;

public final class WorkOut {

    private double activitiesBurnedCalories;
    private double distance;
    private double exerciseBurnedCalories;
    /**
     * Counts are long while distance and calories are double, and every field is zero until set.
     */
    private long steps;
    private double stepsBurnedCalories;
    private double totalCaloriesBurned;
    /**
     * Kept apart from totalCaloriesBurned, and no method here compares the two or derives one from
     * the other.
     */
    private double totalCaloriesToBeBurn;
    private long totalSteps;

    public final double getActivitiesBurnedCalories() {
        return this.activitiesBurnedCalories;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final double getExerciseBurnedCalories() {
        return this.exerciseBurnedCalories;
    }

    public final long getSteps() {
        return this.steps;
    }

    public final double getStepsBurnedCalories() {
        return this.stepsBurnedCalories;
    }

    public final double getTotalCaloriesBurned() {
        return this.totalCaloriesBurned;
    }

    public final double getTotalCaloriesToBeBurn() {
        return this.totalCaloriesToBeBurn;
    }

    public final long getTotalSteps() {
        return this.totalSteps;
    }

    public final void setActivitiesBurnedCalories(double activitiesBurnedCalories) {
        this.activitiesBurnedCalories = activitiesBurnedCalories;
    }

    public final void setDistance(double distance) {
        this.distance = distance;
    }

    public final void setExerciseBurnedCalories(double exerciseBurnedCalories) {
        this.exerciseBurnedCalories = exerciseBurnedCalories;
    }

    public final void setSteps(long steps) {
        this.steps = steps;
    }

    public final void setStepsBurnedCalories(double stepsBurnedCalories) {
        this.stepsBurnedCalories = stepsBurnedCalories;
    }

    public final void setTotalCaloriesBurned(double totalCaloriesBurned) {
        this.totalCaloriesBurned = totalCaloriesBurned;
    }

    public final void setTotalCaloriesToBeBurn(double totalCaloriesToBeBurn) {
        this.totalCaloriesToBeBurn = totalCaloriesToBeBurn;
    }

    /**
     * Independent of setSteps: nothing here sums, checks or links the two counts.
     */
    public final void setTotalSteps(long totalSteps) {
        this.totalSteps = totalSteps;
    }
}
