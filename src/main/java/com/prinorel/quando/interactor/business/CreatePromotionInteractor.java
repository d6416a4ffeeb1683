/*
 * Keeps the draft of a new promotion (discount, today or tomorrow, start and end times, chosen
 * subservices) that the UI edits through dialogs, then checks and submits it. Each click method
 * except clickServices logs an analytics event. It then opens a dialog from the config controllers
 * and, on selection, changes the draft and tells the caller through its MainThreadCallback so the
 * screen can refresh. Every change to start or end goes through setInterval, so rounding and the
 * one-hour fallback always apply. save turns the draft into a dated interval, runs its checks in a
 * fixed order and sends CreatePromotion only when all of them pass.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.MultiChoiceDialog;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.config.controllers.TimePickerDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.comparator.IdComparator;
import com.prinorel.quando.model.datetime.LocalTimeRange;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.request.promotion.CreatePromotion;
import com.prinorel.quando.request.promotion.GetActivePromotionsForBusiness;
import com.prinorel.quando.utils.SafeList;

import java.util.List;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class CreatePromotionInteractor extends Interactor
{
    /**
     * Minutes: times are rounded up to multiples of this, and the time pickers step by it.
     */
    public static final int INTERVAL_STEP = 15;
    public static final int MAX_DISCOUNT = 90;
    public static final int MIN_DISCOUNT = 10;

    private int discount;
    private LocalTime end;
    private LocalTime start;
    private boolean today;

    /**
     * Ordered and deduplicated by IdComparator rather than equals, and contains, remove and
     * containsAll on this set also go through that comparator.
     */
    private final TreeSet<BusinessSubservice> selectedSubservices = new TreeSet<BusinessSubservice>(new IdComparator());

    public enum ReturnValues
    {
        OK,
        HasActivePromotion,
        TooShort,
        TooLong,
        NotInWorkhours,
        InvalidInterval
    }

    public CreatePromotionInteractor()
    {
           // Set directly, bypassing setDiscount's rounding and clamping; a new draft also starts
           // with every subservice selected and a one-hour slot from now, today.
           discount = 20;
           selectedSubservices.addAll(getBusiness().getBusinessSubservices());

           setInterval(true, LocalTime.now(), LocalTime.now().plusHours(1));
    }

    public boolean areAllServicesSelected()
    {
        return selectedSubservices.containsAll(getBusiness().getBusinessSubservices());
    }

    public void clickDay(final MainThreadCallback<Boolean> callback)
    {
        analytics(new AnalyticsEvent("BN_NewHappy_ClickDay"));

        // Position 0 means today and 1 means tomorrow; the dialog opens on the current choice.
        final List<String> strs = SafeList.asList(new String[]{string("GENERAL_DAYS_TODAY"), string("GENERAL_DAYS_TOMORROW")});
        config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate()
        {

            @Override
            public void onSelect(int position)
            {
                // Start and end are passed back unchanged so only the day changes, though they are
                // re-rounded and the one-hour fallback is re-applied.
                setInterval(position == 0, start, end);
                callback.runOnMain(true);
            }
        }).show(strs, isToday() ? 0 : 1);
    }

    public void clickEnd(final MainThreadCallback<Boolean> callback)
    {
        analytics(new AnalyticsEvent("BN_NewHappy_ClickEndTime"));

        config.getControllers().createTimePickerDialog(new TimePickerDialog.TimePickerDelegate()
        {
            @Override
            public void onSelectTime(LocalTime time)
            {
                // If the picked end is not after start, setInterval replaces it with start plus
                // one hour.
                setInterval(isToday(), start, time);
                callback.runOnMain(true);
            }
        }).show(end, INTERVAL_STEP);
    }

    public void clickServices(final MainThreadCallback<Boolean> onChangeInSelection)
    {
        // Labels follow the order of the business's subservice list, and the delegate methods
        // index into that same list by position, so the list must keep its order while the dialog
        // is open.
        final List<String> strs = new SafeList<String>();
        for (BusinessSubservice bs : getBusiness().getBusinessSubservices())
        {
            strs.add(bs.getSubservice().getName());
        }

        MultiChoiceDialog mcd = config.getControllers().createMultiChoiceDialog(new MultiChoiceDialog.MultiChoiceDelegate()
        {
            @Override
            public boolean isSelected(int position)
            {
                return selectedSubservices.contains(getBusiness().getBusinessSubservices().get(position));
            }

            @Override
            public void onDismiss()
            {
                // An empty selection is not kept: dismissing with nothing checked re-selects every
                // subservice.
                if (selectedSubservices.isEmpty())
                {
                    selectedSubservices.addAll(getBusiness().getBusinessSubservices());
                }

                onChangeInSelection.runOnMain(true);
            }

            @Override
            public void setSelected(int position, boolean isSelected)
            {
                BusinessSubservice bs = getBusiness().getBusinessSubservices().get(position);
                if (isSelected)
                {
                    selectedSubservices.add(bs);
                }
                else
                {
                    selectedSubservices.remove(bs);
                }

                // The caller is notified on every toggle, not just on dismissal.
                onChangeInSelection.runOnMain(true);
            }

        });

        mcd.show(strs);
    }

    public void clickStart(final MainThreadCallback<Boolean> callback)
    {
        analytics(new AnalyticsEvent("BN_NewHappy_ClickStartTime"));

        config.getControllers().createTimePickerDialog(new TimePickerDialog.TimePickerDelegate()
        {
            @Override
            public void onSelectTime(LocalTime time)
            {
                // Changing start can move end: start 14:00 with end 13:45 gives end 15:00.
                setInterval(isToday(), time, end);
                callback.runOnMain(true);
            }
        }).show(start, INTERVAL_STEP);
    }

    public int getDiscount()
    {
        return discount;
    }

    public LocalTime getEnd()
    {
        return end;
    }

    public List<BusinessSubservice> getSelectedSubservices()
    {
        return new SafeList<BusinessSubservice>(selectedSubservices);
    }

    public LocalTime getStart()
    {
        return start;
    }

    public boolean isToday()
    {
        return today;
    }

    public boolean save()
    {
        // Checks run in the order below and stop at the first failure, which shows a toast and
        // returns false; the active-promotion lookup is a request, so it is made only once the
        // local checks pass.
        analytics(new AnalyticsEvent("BN_NewHappy_ClickSave"));

        boolean ok = false;

        // Null here means createInterval failed, which is reported as end before start.
        Interval interval = createInterval();
        if (interval == null)
        {
            config.getControllers().getToastController().toastKey("BTOAST_HAPPY_END_BOEFORE_START");
        }
        else if (!getBusiness().getWorkhours().isOpen(interval.getStart().toLocalDate(), new LocalTimeRange(interval)))
        {
            config.getControllers().getToastController().toastKey("BTOAST_HAPPY_INVALID_NOT_WORKHOURS");
        }
        else if (interval.toDuration().isShorterThan(Config.Consts.PROMOTION_MIN_DURATION))
        {
            config.getControllers().getToastController().toastKey("BTOAST_HAPPY_INVALID_SHORT");
        }
        else if (interval.toDuration().isLongerThan(Config.Consts.PROMOTION_MAX_DURATION))
        {
            config.getControllers().getToastController().toastKey("BTOAST_HAPPY_INVALID_LONG");
        }
        else if (!request(new GetActivePromotionsForBusiness(getBusiness().getId())).isEmpty())
        {
            config.getControllers().getToastController().toastKey("BTOAST_HAPPY_ONLY_ONE");
        }
        else
        {
            // True means every check passed; the create request and the success toast follow.
            ok = true;

            Promotion promotion = new Promotion();
            promotion.setBusiness(getBusiness());
            promotion.setBusinessId(getBusiness().getId());
            promotion.setDiscountPercentage(discount);
            promotion.setInterval(interval);
            promotion.setSubservices(getSelectedSubservices());

            request(new CreatePromotion(promotion));

            config.getControllers().getToastController().toastKey("BTOAST_HAPPY_CREATED");
        }

        return ok;
    }

    public void setDiscount(int value)
    {
        // Rounds up to the next multiple of 5, then clamps to 10..MAX_DISCOUNT: 23 becomes 25, 7
        // becomes 10, 93 becomes 95 and then 90, and -3 becomes 5 (Java's remainder keeps the
        // sign) and then 10.
        if (value % 5 != 0)
        {
            value = value + (5 - (value % 5));
        }

        if (value < 10)
        {
            value = 10;
        }

        value = value > MAX_DISCOUNT ? MAX_DISCOUNT : value;

        discount = value;
    }

    void setInterval(boolean isToday, LocalTime start, LocalTime end)
    {
        this.today = isToday;

        // Round start and end up to the next step, truncated at midnight
        this.start = TimeUtils.roundUpTruncateToMidnight(start, INTERVAL_STEP);

        this.end = TimeUtils.roundUpTruncateToMidnight(end, INTERVAL_STEP);

        // If end is not after start, make the interval one hour long
        if (!this.start.isBefore(this.end))
        {
            // LocalTime wraps at midnight, so start 23:30 gives end 00:30, which is before start
            // on the same date; createInterval then fails, and save shows the end-before-start
            // toast.
            this.end = this.start.plusHours(1);
        }
    }

    private Interval createInterval()
    {
        try
        {
            LocalDate date;
            // The date is taken when save runs, not when the day was picked, so today and tomorrow
            // are relative to the moment of saving.
            if (today)
            {
                date = LocalDate.now();
            }
            else
            {
                date = LocalDate.now().plusDays(1);
            }

            // Both times are rounded again with the same step before being joined to the date.
            DateTime start = TimeUtils.dateTime(date, TimeUtils.roundUpTruncateToMidnight(this.start, INTERVAL_STEP));
            DateTime end = TimeUtils.dateTime(date, TimeUtils.roundUpTruncateToMidnight(this.end, INTERVAL_STEP));

            return new Interval(start, end);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private Business getBusiness()
    {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

}
