/*
 * Stores an inclusive integer span from min to max and supports parsing, arithmetic, percentages
 * and overlap checks on it. A single value is stored as min equal to max. Every constructor path
 * keeps min no greater than max, because an inverted pair collapses to 0-0. Arithmetic returns new
 * ranges and leaves both operands unchanged.
 */
package com.prinorel.quando.model;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class IntRange implements Comparable<IntRange> {
  public static final IntRange ZERO = new IntRange(0);

  /**
   * Returns the smallest range covering both, for example 10-20 with 15-40 gives 10-40; a null
   * side yields the other, and two nulls give ZERO.
   */
  public static IntRange or(final IntRange range1, final IntRange range2) {
    IntRange result;
    if (range1 == null && range2 == null) {
      result = ZERO;
    } else if (range1 == null) {
      result = range2;
    } else if (range2 == null) {
      result = range1;
    } else {
      result = new IntRange(Math.min(range1.min, range2.min), Math.max(range1.max, range2.max));
    }
    return result;
  }

  /**
   * Text with a dash splits at the first dash, so "10-20" gives 10-20 and " 5 - 8 " gives 5-8.
   * Text without a dash is one value, so "30" gives 30-30. Unparsable parts read as 0, and a
   * leading minus is treated as the separator, so "-5" gives 0-5.
   */
  public static IntRange parse(final String min_max) {
    IntRange intRange;
    if (StringUtils.contains(min_max, "-")) {
      final String minStr = StringUtils.substringBefore(min_max, "-").trim();
      final String maxStr = StringUtils.substringAfter(min_max, "-").trim();
      intRange = new IntRange(NumberUtils.toInt(minStr), NumberUtils.toInt(maxStr));
    } else {
      intRange = new IntRange(NumberUtils.toInt(min_max));
    }
    return intRange;
  }

  private final int max;
  private final int min;

  public IntRange(final int value) {
    this(value, value);
  }

  public IntRange(final int min, final int max) {
    // For example, new IntRange(20, 10) gives 0-0 and not 10-20.
    if (min > max) {
      // inverse range collapses to zero:
      this.max = 0;
      this.min = 0;
    } else {
      this.min = min;
      this.max = max;
    }
  }

  /**
   * @return the sum of both ranges, or this range when the given one is null or zero
   */
  public IntRange add(final IntRange range) {
    // The result is a new range, so 10-20 add 5-5 gives 15-25. The sum goes through the
    // constructor and collapses to 0-0 if inverted.
    return range == null || range.isZero() ? this : new IntRange(this.min + range.min, this.max + range.max);
  }

  @Override
  public int compareTo(final IntRange range) {
    // Orders by min first and by max only on a tie, so 5-30 sorts before 10-12.
    int result = Integer.compare(min, range.min);
    if (result == 0) {
      result = Integer.compare(max, range.max);
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    boolean result = true;
    if (this == obj) {
      result = true;
    } else if (obj == null) {
      result = false;
    } else if (!(obj instanceof IntRange)) {
      result = false;
    } else {
      final IntRange other = (IntRange)obj;
      if (max != other.max) {
        result = false;
      } else if (min != other.min) {
        result = false;
      }
    }
    return result;
  }

  public int getMax() {
    return max;
  }

  public int getMin() {
    return min;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + max;
    result = 31 * result + min;
    return result;
  }

  public boolean isRange() {
    return min != max;
  }

  public boolean isZero() {
    return min == 0 && max == 0;
  }

  /**
   * @return a new range which is the given percentage of this range
   */
  public IntRange multiply(final int percentage) {
    // Truncates each bound toward zero after scaling, for example 20 percent of 50-75 gives 10-15,
    // and 33 percent of 10 gives 3.
    return new IntRange((int)(min * (percentage / 100.0)), (int)(max * (percentage / 100.0)));
  }

  public boolean overlaps(final IntRange range) {
    // Bounds are inclusive, so ranges that only touch count: 10-20 overlaps 20-30. A null range
    // never overlaps.
    return range != null && this.max >= range.min && this.min <= range.max;
  }

  /**
   * @return a new range which is decreased by the given percentage
   */
  public IntRange subMultiply(final int percentage) {
    // Removes the percentage from each bound and truncates, for example 20 percent off 50-75 gives
    // 40-60.
    return new IntRange((int)(min - (min * (percentage / 100.0))), (int)(max - (max * (percentage / 100.0))));
  }

  /**
   * @return the difference of both ranges, or this range when the given one is null or zero
   */
  public IntRange subtract(final IntRange range) {
    // Subtracts min from min and max from max, so 50-75 minus 10-30 gives 40-45. A result whose
    // min exceeds its max collapses to 0-0: 50-60 minus 10-30 gives 40-30 and so 0-0.
    return range == null || range.isZero() ? this : new IntRange(this.min - range.min, this.max - range.max);
  }

  @Override
  public String toString() {
    // Writes a single value as "7" and a span as "10-20", the same forms parse reads.
    return this.min == this.max ? String.valueOf(this.min) : this.min + "-" + this.max;
  }
}
