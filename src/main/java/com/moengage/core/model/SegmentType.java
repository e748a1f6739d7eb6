/*
 * Single-constant enum whose only value is SEGMENT.
 */
package com.moengage.core.model;

public enum SegmentType {
  SEGMENT
}
