/*
 * A vertical layout for editing one day's work hours. It shows a day line, an add-shift line, a
 * shift list that takes the remaining height, and a save button, added in that order by the
 * constructor. bind copies the chosen day, whether the day may change, and the shifts from the
 * interactor into these views. Taps go back to the activity to choose the day, add a shift or
 * save, and each shift row is a ShiftCard that also receives its position.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWorkhoursEdit;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.interactor.business.profile.BusinessProfileWorkhoursInteractor;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.impl.ActionLine;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.CardListView;

public class BActWorkhoursEditView extends LinearLayout {
    private final BActivityWorkhoursEdit activity;
    private InputLine dayLine;
    private ListView shiftList;
    private SuperArrayAdapter<BusinessProfileWorkhoursInteractor.Shift> shiftAdapter;
    private ActionLine plusLine;
    private AnimatingActionButton save;

    /**
     Constructor.
     @param activity Activity
     */
    public BActWorkhoursEditView(BActivityWorkhoursEdit activity) {
        super(activity);
        this.activity = activity;

        setOrientation(VERTICAL);

        // The order of these calls is the on-screen order from top to bottom.
        createDay();
        createAddShiftLine();
        createShiftList();
        createSave();

        // Lets changes such as showing or hiding the add-shift line animate.
        setLayoutTransition(UIUtils.getLayoutTransitions());
    }

    /**
     Render stuff
     @param interactor Interactor.
     */
    public void bind(BusinessProfileWorkhoursInteractor interactor) {
        dayLine.setText(interactor.getChosenDayString());
        // When the interactor fixes the day, the line is disabled and the day cannot be changed.
        dayLine.setEnabled(!interactor.isDayFixed());
        // A null shift list leaves the adapter's earlier rows in place rather than clearing them.
        if (interactor.getShifts() != null) {
            shiftAdapter.setData(interactor.getShifts());
        }

        // Whether another shift may be added is asked of the activity, not the interactor.
        plusLine.setVisibility(activity.canAddShift() ? VISIBLE : GONE);
    }

    /**
     Creates a line that allows the user to add a shift.
     */
    private void createAddShiftLine() {
        plusLine = new ActionLine(getContext(), "BPROFILE_HOURS_ADD_SHIFT", R.drawable.ic_blue_small_plus);
        plusLine.setDrawArrow(false);
        plusLine.setOnClickListener(v -> {
            activity.clickAddShift();
        });
        addView(plusLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     Creates a line that allows the user to change the day.
     */
    private void createDay() {
        dayLine = new InputLine(getContext(), "BPROFILE_HOURS_DAY");
        // Without a key listener the line cannot be typed into, so it acts only as a tap target
        // that opens the day choice.
        dayLine.setKeyListener(null);
        dayLine.setOnClickListener(v -> {
            activity.clickDay();
        });
        dayLine.setHint(App.string("BPROFILE_HOURS_CHOOSE_DAY"));
        dayLine.setHintTextColor(AppColors.grey6);

        addView(dayLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     Creates the save button.
     */
    private void createSave() {
        save = new AnimatingActionButton(getContext());
        save.setText(App.string("BPROFILE_BASIC_SAVE"));
        save.setOnClickListener(v -> {
            activity.save();
        });
        addView(save, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     Creates the list of opening shifts.
     */
    private void createShiftList() {
        // After the children are drawn, the frame paints an 8dp shadow strip across its top so the
        // strip lies over the list content. The paint is made on the first draw and reused, with
        // its height set again on each draw.
        FrameLayout listFrame = new FrameLayout(getContext()){
            private ShadowPaint shadowPaint;

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if ( shadowPaint == null )
                    shadowPaint = new ShadowPaint(Color.BLACK, 0);
                shadowPaint.setHeight(Density.cdp(8));
                canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(8), shadowPaint);
            }
        };
        // Width -1 (MATCH_PARENT), height 0 and weight 1: the list takes whatever height is left
        // between the add-shift line and the save button.
        addView(listFrame, new LinearLayout.LayoutParams(-1, 0, 1));

        shiftList = new CardListView(getContext());
        shiftList.setLayoutTransition(UIUtils.getLayoutTransitions());

        // Besides the shift itself, each card receives its row index.
        shiftAdapter = new SuperArrayAdapter<BusinessProfileWorkhoursInteractor.Shift>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new ShiftCard(activity);
            }

            @Override
            protected void populate(int pos, View convertView) {
                ((ShiftCard) convertView).bind(getItem(pos), pos);
            }
        };
        shiftList.setAdapter(shiftAdapter);
        // The list fills the frame in both directions, under the shadow strip.
        listFrame.addView(shiftList, new FrameLayout.LayoutParams(-1, -1));
    }
}
