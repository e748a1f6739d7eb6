/*
 * Age in years, months and days, with display text, equality and a pediatric test.
 */
package com.dranetor.consumer.profile.model;

import androidx.annotation.Nullable;

public class Age {
    public int years;
    public int months;
    public int days;

    public Age() {}

    public Age(int years, int months, int days) {
        this.years = years;
        this.months = months;
        this.days = days;
    }
    @Override
    public String toString() {
        String age;

        // Yields "2 Years, 3months" for 2y3m, "20 Years" for 20y3m, "5months" for 0y5m and "" for
        // 0y0m; days never show.
        age = months + "months";
        if (years > 0) {
            age = years + " Years";
            if (years < 18 && months > 0) {
                age += ", " + months + "months";
            }
        } else {
            if (months == 0) {
                age = "";
            }
        }

        return age;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal when the hash codes, built from years, months and days, match.
        return obj != null && hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        return (years + "/" + months + "/" + days).hashCode();
    }

    public boolean isPediatric() {
        // && binds before ||: 10 years 0 months gives true, 13 years gives false.
        return years == 0 && months > 0 || years <= 12 && months >= 0;
    }
}
