package com.dranetor.consumer.util.units;

/**
 * The unit of a health record measurement as the server sends it with the value; nothing in the
 * app reads its parts, it is kept with the value it came with.
 */
public class MeasurementUnit {
}
