/*
 * Pairs a value kept as text with its MeasurementUnit.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.util.units.MeasurementUnit;

public class Measurement {
    public String value;
    public MeasurementUnit unit;
}
