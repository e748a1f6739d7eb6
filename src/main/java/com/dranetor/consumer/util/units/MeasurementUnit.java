package com.dranetor.consumer.util.units;

/**
 * The unit of a health record measurement, kept with the value it came with.
 */
public class MeasurementUnit {
}
