/*
 * Runs a queue of showcase steps one at a time: setup enqueues a showcase together with its target
 * and an optional completion task, and show takes the next one. Steps that ShowcaseInteractor says
 * not to show are skipped at once; shown ones finish when their overlay is hidden. Both paths go
 * through onShown, which runs the step's task and then calls show again, so the chain continues
 * until the queue is empty. The static current view tracks whichever overlay is on screen,
 * whichever manager created it.
 */
package com.prinorel.quando.view.impl.showcase;

import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.interactor.ShowcaseInteractor;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ShowcaseManager {
    private final Queue<ShowcaseInteractor.Showcase> showcases = new LinkedList<>();
    /**
     * Kept in step with the showcase queue: setup adds one entry to each, and show removes one
     * from each even when a step is skipped.
     */
    private final Queue<Target> targets = new LinkedList<>();
    /**
     * At most one task per showcase; calling setup again with the same showcase replaces its task.
     */
    private final Map<ShowcaseInteractor.Showcase, Runnable> completeTasks = new EnumMap<>(ShowcaseInteractor.Showcase.class);
    private static ShowcaseView currentView;
    private final SuperActivity activity;

    public static boolean hasCurrentView() {
        return currentView != null;
    }

    public static void hideCurrentView() {
        // Only valid while hasCurrentView is true; currentView is null otherwise.
        currentView.hide();
    }

    static void setCurrentView(ShowcaseView view) {
        currentView = view;
    }

    public ShowcaseManager(SuperActivity activity) {
        this.activity = activity;
    }

    /**
     * The completion task runs before the next showcase is started.
     */
    public void onShown(ShowcaseInteractor.Showcase showcase) {
        if (completeTasks.containsKey(showcase))
            completeTasks.get(showcase).run();
        show();
    }

    public ShowcaseManager setup(ShowcaseInteractor.Showcase showcase, Target target) {
        return setup(showcase, target, null);
    }

    public ShowcaseManager setup(ShowcaseInteractor.Showcase showcase, Target target, Runnable r) {
        showcases.add(showcase);
        targets.add(target);
        if (r != null)
            completeTasks.put(showcase, r);
        return this;
    }

    public void show() {
        if (showcases.isEmpty())
            return;
        ShowcaseInteractor.Showcase showcase = showcases.poll();
        if (ShowcaseInteractor.shouldShow(showcase)) {
            ShowcaseView.show(activity, showcase, targets.poll(), r -> {
                onShown(showcase);
            });
            // Marked as shown as soon as the overlay is scheduled, not when the user dismisses it.
            ShowcaseInteractor.markShown(showcase);
        } else {
            targets.poll();
            // Skipping recurses through onShown back into show, so consecutive skipped steps are
            // consumed in a single call.
            onShown(showcase);
        }
    }
}
