/*
 * Edits a business's weekly opening hours in a Workhours object built from the business's current
 * hours when the interactor is created. A day is chosen either through clickDays, which offers
 * only days without hours, or through selectDay, which loads an existing day and locks the choice.
 * Its shifts are then edited in the shared shifts list through time-picker callbacks. saveDay
 * validates those shifts and writes them into workhours as one Workday, and save then pushes
 * workhours onto the business and sends an UpdateWorkhours request. chosenDay, shifts and dayFixed
 * together describe the day being edited, and resetChosenDay clears all three.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.config.controllers.TimePickerDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.LocalTimeRange;
import com.prinorel.quando.model.datetime.Workday;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.request.business.UpdateWorkhours;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.PredicateUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.LocalTime;

public class BusinessProfileWorkhoursInteractor extends Interactor
{
    /**
     * One opening period being edited; start and end stay null until picked, so a shift can be
     * partial until saveDay rejects it.
     */
    public static class Shift implements Comparable<Shift>
    {
        private LocalTime end = null;
        private LocalTime start = null;

        Shift() {}

        Shift(LocalTimeRange range)
        {
            start = range.getStart();
            end = range.getEnd();
        }

        Shift(LocalTime start, LocalTime end)
        {
            this.start = start;
            this.end = end;
        }

        @Override
        public int compareTo(Shift o)
        {
            int result;
            if (start == null && o.start != null)
            {
                result = 1;
            }
            else if (start == null)
            {
                result = 0;
            }
            else if (o.start == null)
            {
                result = -1;
            }
            else
            {
                result = start.compareTo(o.start);

                if (result == 0)
                {
                    if (end == null && o.end != null)
                    {
                        result = 1;
                    }
                    else if (end == null)
                    {
                        result = 0;
                    }
                    else if (o.end == null)
                    {
                        result = -1;
                    }
                    else
                    {
                        result = end.compareTo(o.end);
                    }
                }
            }

            return result;
        }

        public LocalTime getEnd()
        {
            return end;
        }

        public LocalTime getStart()
        {
            return start;
        }

        boolean hasEmpty()
        {
            return start == null || end == null;
        }

        boolean overlaps(Shift other)
        {
            Validate.isTrue(!hasEmpty() && !other.hasEmpty());

            return start.isBefore(other.end) && other.start.isBefore(end);
        }

        void setEnd(LocalTime end)
        {
            this.end = end;
        }

        void setStart(LocalTime start)
        {
            this.start = start;
        }

        LocalTimeRange toLocalTimeRange()
        {
            // Throws if either bound is still unset, so only complete shifts become ranges.
            Validate.noNullElements(new LocalTime[]{start, end});
            return new LocalTimeRange(start, end);
        }
    }

    public enum ReturnValues
    {
        ShiftDeleted,
        DayDeleted
    }

    /**
     * Used for the single shift a newly chosen day starts with, and as the preset time when a
     * picker opens on an unset bound.
     */
    static final LocalTime DEFAULT_OPENING = new LocalTime(9, 0);
    static final LocalTime DEFAULT_CLOSING = new LocalTime(18, 0);

    /**
     * Step value passed to every time picker this class opens.
     */
    private static final int STEP = 15;

    /**
     * Set by selectDay so that clickDays does nothing while an existing workday is being edited;
     * cleared by resetChosenDay.
     */
    private boolean dayFixed;

    /**
     * Runs in the constructor, so the business user and its business must already be loaded when
     * this interactor is created.
     */
    private final Workhours workhours = new Workhours(config.getBusinessManager().getBusinessUser().getBusiness().getWorkhours());

    private List<Shift> shifts;
    private DayOfSundayWeek chosenDay = null;

    public BusinessProfileWorkhoursInteractor()
    {
        BusinessWizardInteractor.setLastOpenedStage(this);
    }

    public void addShift()
    {
        Validate.notNull(chosenDay);

        shifts.add(new Shift());
    }

    public boolean canAddShift()
    {
        // Caps a day at five shifts; the limit is checked here rather than in addShift.
        return chosenDay != null && shifts.size() < 5;
    }

    public boolean canSave()
    {
        return !workhours.isEmpty();
    }

    public void clickClosing(final int index, final MainThreadCallback<Boolean> callback)
    {
        LocalTime time = shifts.get(index).getEnd();
        time = time == null ? DEFAULT_CLOSING : time;

        config.getControllers().createTimePickerDialog(new TimePickerDialog.TimePickerDelegate()
        {
            @Override
            public void onSelectTime(LocalTime time)
            {
                shifts.get(index).setEnd(time);
                sortIfNeeded(index);
                callback.runOnMain(true);
            }
        }).show(time, STEP);
    }

    public void clickDays(final MainThreadCallback<Boolean> callback)
    {
        if (!dayFixed)
        {
            final List<DayOfSundayWeek> days = getRemainingDays();

            int checked = ListUtils.indexOf(days, PredicateUtils.equalPredicate(chosenDay));

            List<String> strs = new SafeList<>();

            for (DayOfSundayWeek day : days)
            {
                strs.add(string(day.getLongKey()));
            }

            config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate()
            {
                @Override
                public void onSelect(int checkedId)
                {
                    chosenDay = days.get(checkedId);
                    shifts = SafeList.asList(new Shift[]{new Shift(DEFAULT_OPENING, DEFAULT_CLOSING)});
                    callback.runOnMain(true);
                }
            }).show(strs, checked);
        }
    }

    public void clickDeleteDay(final DayOfSundayWeek day, final MainThreadCallback<Boolean> callback)
    {
        config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate()
        {
            @Override
            public void onPositive()
            {
                workhours.removeWorkday(day);
                callback.runOnMain(true);
            }

        }).show(string("BPROFILE_HOURS_DELETE"), string("GENERAL_YES"), string("GENERAL_NO"), string("BPROFILE_HOURS_DELETE_ACTION"));
    }

    public void clickDeleteShift(final int index, final MainThreadCallback<ReturnValues> callback)
    {
        if (shifts.size() > 1)
        {
            shifts.remove(index);
            callback.runOnMain(ReturnValues.ShiftDeleted);
        }
        else
        {
            clickDeleteDay(chosenDay, new MainThreadCallback<Boolean>()
            {
                @Override
                public void completed(Boolean result)
                {
                    callback.runOnMain(ReturnValues.DayDeleted);
                }
            });
        }
    }

    public void clickOpening(final int index, final MainThreadCallback<Boolean> callback)
    {
        LocalTime time = shifts.get(index).getStart();
        time = time == null ? DEFAULT_OPENING : time;

        config.getControllers().createTimePickerDialog(new TimePickerDialog.TimePickerDelegate()
        {
            @Override
            public void onSelectTime(LocalTime time)
            {
                shifts.get(index).setStart(time);
                sortIfNeeded(index);
                callback.runOnMain(true);
            }
        }).show(time, STEP);
    }

    public String getChosenDayString()
    {
        return chosenDay == null ? "" : string(chosenDay.getLongKey());
    }

    public List<Shift> getShifts()
    {
        return shifts == null ? new SafeList<Shift>() : shifts;
    }

    public List<Workday> getWorkdays()
    {
        SafeList<Workday> workdays = new SafeList<>(workhours.getWorkdays());
        // Orders workdays by their distance from the locale's first day of the week.
        Collections.sort(workdays, (w1, w2) -> new DayOfSundayWeekComparator(config.getLocaleManager().getLocale(false).country.startOfWeek).compare(w1.getDay(), w2.getDay()));

        return workdays;
    }

    public boolean hasRemainingDays()
    {
        return !getRemainingDays().isEmpty();
    }

    public boolean isAlwaysOpen()
    {
        return workhours.isAlwaysOpen();
    }

    public boolean isDayFixed()
    {
        return dayFixed;
    }

    public void resetChosenDay()
    {
        chosenDay = null;
        shifts = null;
        dayFixed = false;
    }

    public void save()
    {
        Validate.isTrue(canSave());

        config.getBusinessManager().getBusinessUser().getBusiness().setWorkhours(workhours);
        request(new UpdateWorkhours(config.getBusinessManager().getBusinessId(), workhours));
    }

    public boolean saveDay()
    {
        if (chosenDay != null)
        {
            List<LocalTimeRange> ranges = new SafeList<>();

            Collections.sort(shifts);

            for (Shift shift : shifts)
            {
                if (shift.hasEmpty())
                {
                    config.getControllers().getToastController().toastKey("BTOAST_PROFILE_HOURS_PARTIAL_SHIFT");
                    return false;
                }
                else if (shift.getStart().isAfter(shift.getEnd()) || shift.getStart().isEqual(shift.getEnd()))
                {
                    config.getControllers().getToastController().toastKey("BTOAST_PROFILE_HOURS_INVALID_SHIFT");
                    return false;
                }
                else
                {
                    ranges.add(shift.toLocalTimeRange());
                }
            }

            // Compares every pair of shifts; the identity check stops a shift being matched
            // against itself, and all shifts are complete here because the loop above has already
            // returned on partial ones.
            if (CollectionUtils.exists(shifts, new Predicate<Shift>()
            {
                @Override
                public boolean evaluate(final Shift shift)
                {
                    return CollectionUtils.exists(shifts, new Predicate<Shift>()
                    {
                        @Override
                        public boolean evaluate(Shift shift2)
                        {
                            return shift != shift2 && shift.overlaps(shift2);
                        }
                    });
                }
            }))
            {
                config.getControllers().getToastController().toastKey("BTOAST_PROFILE_HOURS_OVERLAPPING");
            }
            else
            {
                workhours.setWorkday(new Workday(chosenDay, ranges));

                resetChosenDay();

                return true;
            }

            return false;
        }
        else
        {
            config.getControllers().getToastController().toastKey("BTOAST_PROFILE_HOURS_NO_DAY");
            return false;
        }
    }

    public void selectDay(DayOfSundayWeek day)
    {
        this.chosenDay = day;
        this.shifts = new SafeList<>();
        this.dayFixed = true;

        for (LocalTimeRange range : workhours.workday(day).getShifts())
        {
            shifts.add(new Shift(range));
        }

        Collections.sort(shifts);
    }

    public void setAlwaysOpen(boolean enabled)
    {
        workhours.setAlwaysOpen(enabled);
    }

    List<DayOfSundayWeek> getRemainingDays()
    {
        List<DayOfSundayWeek> remainingDays = new SafeList<>();

        for (int i = 0; i < 7; i++)
        {
            if (workhours.workday(i) == null)
            {
                remainingDays.add(DayOfSundayWeek.fromIso(i));
            }
        }

        Collections.sort(remainingDays, new DayOfSundayWeekComparator(config.getLocaleManager().getLocale(false).country.startOfWeek));

        return remainingDays;
    }

    private void sortIfNeeded(int index)
    {
        if (!shifts.get(index).hasEmpty())
        {
            Collections.sort(shifts);
        }
    }

    /**
     * Orders days by how far each lies after startOfWeek.
     */
    static class DayOfSundayWeekComparator implements Comparator<DayOfSundayWeek>
    {
        private final DayOfSundayWeek startOfWeek;

        public DayOfSundayWeekComparator(DayOfSundayWeek startOfWeek)
        {
            this.startOfWeek = startOfWeek;
        }

        @Override
        public int compare(DayOfSundayWeek o1, DayOfSundayWeek o2)
        {
            // Adding 7 keeps the value non-negative before the modulo. With startOfWeek at ordinal
            // 1, ordinal 0 maps to 6, so it comes last, and ordinal 1 maps to 0, so it comes
            // first.
            int o1AfterStart = (o1.ordinal() + 7 - startOfWeek.ordinal()) % 7;
            int o2AfterStart = (o2.ordinal() + 7 - startOfWeek.ordinal()) % 7;

            return Integer.compare(o1AfterStart, o2AfterStart);
        }
    }
}
