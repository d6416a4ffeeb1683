/*
 * Walks a time range in fixed steps and yields intervals of one fixed duration. The first start is
 * the range start rounded up to the step. Each later start moves forward by the step, and
 * iteration stops before any interval would end after the range end. When the duration is longer
 * than the step, the yielded intervals overlap.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.datetime.TimeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.collections4.IteratorUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class MinutesIterator implements Iterator<Interval> {

  public static Iterator<Interval> create(final Interval range, final int stepInMinutes, final Duration duration) {
    return new MinutesIterator(range.getStart(), range.getEnd(), stepInMinutes, duration);
  }

  public static List<Interval> createAsList(final Interval range, final int stepInMinutes, final Duration duration) {
    // Collects every interval eagerly. The step must be positive, because with zero the same
    // interval repeats and the list never finishes.
    return IteratorUtils.toList(MinutesIterator.create(range, stepInMinutes, duration));
  }

  private final Duration duration;
  private final long endMillis;
  private Interval current;
  private final int stepInMinutes;

  private MinutesIterator(final DateTime rangeStart, final DateTime rangeEnd, final int stepInMinutes,
      final Duration duration) {
    this.stepInMinutes = stepInMinutes;
    this.duration = duration;
    endMillis = rangeEnd.getMillis();

    final DateTime roundUpStart = TimeUtils.roundUp(rangeStart, stepInMinutes);

    // An interval ending exactly at the range end is allowed, since only ending later excludes it.
    // If even the first one does not fit, the iterator is empty from the start.
    if (roundUpStart.plus(duration).getMillis() > endMillis) {
      current = null;
    } else {
      current = new Interval(roundUpStart, duration);
    }
  }

  @Override
  public boolean hasNext() {
    return current != null;
  }

  @Override
  public Interval next() {
    if (current == null) {
      throw new NoSuchElementException();
    }
    final Interval result = current;

    // Looks one interval ahead so hasNext needs no computation. With a range of 9:00-10:00, a step
    // of 15 and a duration of 30, the intervals start at 9:00, 9:15 and 9:30; the 9:45 start would
    // end at 10:15 and stops the walk.
    current = new Interval(current.getStart().plusMinutes(stepInMinutes), duration);
    if (current.getEndMillis() > endMillis) {
      current = null;
    }

    return result;
  }

  /**
   * @throws UnsupportedOperationException
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
