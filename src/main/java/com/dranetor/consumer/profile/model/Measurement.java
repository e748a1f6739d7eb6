/*
 * Measurement with whole and decimal parts and a unit code; the constructor turns the code into a
 * label provider that later formats the value.
 */
package com.dranetor.consumer.profile.model;

import android.util.Pair;

import com.dranetor.consumer.constants.LabelProvider;

import java.lang.reflect.InvocationTargetException;

public class Measurement<T extends LabelProvider> {

    private Pair<Integer, Integer> mValue;
    private int mUnitValue;
    private T mUnit;
    private Class<T> mClass;

    public Measurement(int value, int valueDecimal, int unitValue, Class<T> cls) {
        mValue = new Pair<>(value, valueDecimal);
        mUnitValue = unitValue;
        mClass = cls;
        // The unit object is built reflectively from its integer code
        try {
            // The unit class needs a constructor taking a boxed Integer; on any caught failure the
            // trace is printed and mUnit stays null.
            mUnit = mClass.getDeclaredConstructor(Integer.class).newInstance(mUnitValue);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public int getUnitValue() {
        return mUnitValue;
    }

    public int getValue() {
        return mValue != null ? mValue.first : 0;
    }

    public int getValueDecimal() {
        return mValue != null ? mValue.second : 0;
    }

    @Override
    public String toString() {
        // With no unit object the text is empty; otherwise the label is used as a format string
        // fed the whole and decimal parts, e.g. 65 and 5.
        return mUnit != null
                ? String.format(mUnit.labelFor(mUnitValue), mValue != null
                    ? mValue.first : 0, mValue != null ? mValue.second : 0)
                : "";
    }
}
