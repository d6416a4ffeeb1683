/*
 * Shows a map for one appointment. start saves the appointment through the DTO manager into an
 * intent extra, and onCreateValid loads it back and builds the map view and an
 * OnHisWayMapInteractor whose callback binds each location result into the view. The activity
 * forwards its lifecycle calls to the view and starts or stops the interactor on resume and pause.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.OnHisWayMapInteractor;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.appointment.UActAppointmentMapView;

public class UActivityAppointmentMap extends UBaseActivityMainMenuActionBar {

    private static String EXTRA_APPOINTMENT = UActivityAppointmentMap.class.getName() + ".EXTRA_APPOINTMENT";

    public static void start(SuperActivity act, Appointment apt) {
        act.startActivity(createIntent(act, apt));
    }

    private static Intent createIntent(Context context, Appointment appointment) {
        Intent i = new Intent(context, UActivityAppointmentMap.class);
        // The extra holds the string that DTOManager.save returns, not the appointment itself;
        // load turns that string back into the object when the activity is created.
        i.putExtra(EXTRA_APPOINTMENT, App.instance.getDtoManager().save(appointment));
        return i;
    }

    private UActAppointmentMapView view;

    private OnHisWayMapInteractor interactor;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(view != null)
            view.onLowMemory();
    }


    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        Appointment apt = (Appointment) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_APPOINTMENT));

        view = new UActAppointmentMapView(this);
        setContentView(view);
        view.setBusinessName(apt.getBusiness().getName());
        // The callback reads the interactor field rather than a local, so it relies on the field
        // being assigned by the time a result arrives.
        interactor = new OnHisWayMapInteractor(apt, (Location result) -> {
            view.bind(interactor, result);
        });
        view.onCreate(null);
    }

    @Override
    protected void onDestroyValid() {
        super.onDestroyValid();
        if(view != null)
            view.onDestroy();
    }

    @Override
    protected void onPauseValid() {
        super.onPauseValid();
        // Stopping the interactor before pausing the view, and starting it only after the view
        // resumes, keeps location results from being bound into a paused view.
        interactor.stop();
        view.onPause();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        view.onResume();
        interactor.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        view.onSaveInstanceState(outState);
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar bar = new CustomActionBar(this);
        bar.setTitleKey("CSEARCHRESULTS_FILTER_SORT_MAPVIEW");
        return bar;
    }
}
