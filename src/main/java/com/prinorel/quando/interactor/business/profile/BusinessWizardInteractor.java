/*
 * Tracks the furthest business profile wizard stage that has been opened and stores it in local
 * storage under one key, as either a stage number or a completion marker. getLastOpenedStage turns
 * that value back into an int. setLastOpenedStage and setCompleted each write the new value
 * locally first and then queue a network request on the dispatcher that reports the same position.
 * Once the marker is stored, setLastOpenedStage no longer changes anything.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.RunnableExecutable;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.infra.SendBusinessWizardPosition;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class BusinessWizardInteractor extends Interactor {

    /**
     * Only the static methods are used; the private constructor stops outside code from creating
     * instances.
     */
    private BusinessWizardInteractor() {}

    private static final String LAST_STAGE = "BusinessWizardInteractor_LastStage";
    private static final String COMPLETED = "Completed";

    /**
     * Returns -1 when the completion marker is stored. Otherwise it parses the stored value, and a
     * missing or non-numeric value falls back to 0, so stored "3" gives 3 and nothing stored gives
     * 0.
     */
    public static int getLastOpenedStage() {
        if(StringUtils.equals(Config.get().getLocalStorage().load(LAST_STAGE), COMPLETED)) {
            return -1;
        } else {
            return NumberUtils.toInt(Config.get().getLocalStorage().load(LAST_STAGE), 0);
        }
    }

    static void setCompleted() {
        Config.get().getLocalStorage().save(LAST_STAGE, COMPLETED);
        // The request runs through the dispatcher instead of the calling thread, and the local
        // save above does not wait for it.
        Config.get().getDispatcher().dispatch(new RunnableExecutable(() -> {
            Boolean res = Config.get().getNetwork()
                    .performRequest(new SendBusinessWizardPosition(SendBusinessWizardPosition.Position.COMPLETED));
        }));
    }

    static void setLastOpenedStage(Interactor stage) {
        // The marker must be checked first: getLastOpenedStage would return -1 for it, and
        // Math.max(2, -1) would then overwrite the marker with 2.
        if(!StringUtils.equals(Config.get().getLocalStorage().load(LAST_STAGE), COMPLETED)) {
            // Each branch can only raise the index. If 5 is stored and the location stage (1)
            // opens, max(1, 5) keeps 5. A stage type not listed here leaves the stored index as it
            // is.
            int index = getLastOpenedStage();
            if(stage instanceof BusinessProfileBasicDetailsInteractor) {
                index = Math.max(0, index);
            } else if(stage instanceof BusinessProfileLocationInteractor) {
                index = Math.max(1, index);
            } else if(stage instanceof BusinessProfileWorkhoursInteractor) {
                index = Math.max(2, index);
            } else if(stage instanceof BusinessProfileServicesInteractor) {
                index = Math.max(3, index);
            } else if(stage instanceof BusinessProfileImagesInteractor) {
                index = Math.max(4, index);
            } else if(stage instanceof BusinessProfileDescriptionInteractor) {
                index = Math.max(5, index);
            } else if(stage instanceof BusinessProfileEmployeesInteractor) {
                index = Math.max(6, index);
            } else if(stage instanceof BusinessProfileAdvancedInteractor) {
                index = Math.max(7, index);
            }

            // The lambda below needs an effectively final copy of the index.
            final int lastStageIndex = index;
            Config.get().getLocalStorage().save(LAST_STAGE, String.valueOf(lastStageIndex));
            Config.get().getDispatcher().dispatch(new RunnableExecutable(() -> {
                Boolean res = Config.get().getNetwork()
                        .performRequest(new SendBusinessWizardPosition(
                                SendBusinessWizardPosition.Position.fromIndex(lastStageIndex)));
            }));
        }
    }
}
