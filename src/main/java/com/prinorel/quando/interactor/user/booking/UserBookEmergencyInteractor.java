/*
 * Runs the emergency booking wizard through five ordered stages, each backed by its own
 * interactor. A stage opens only when every earlier stage is complete. The booking interactor is
 * created only when all four earlier stages are complete, from the values the other interactors
 * hold at that moment.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;

public class UserBookEmergencyInteractor extends Interactor {

    /**
     * A description of "leak" (4 characters) does not complete the Description stage, but "leaks"
     * (5) does.
     */
    private static final int MIN_DESCRIPTION_LENGTH = 5;

    public enum Stage {
        What, Description, Where, Pay, Booking
    }

    private final UserBookEmergencyWhat whatInteractor;
    private final UserBookEmergencyDescription descriptionInteractor;
    private final UserBookEmergencyWhere whereInteractor;
    private final UserBookEmergencyPay payInteractor;
    private UserBookEmergencyBooking bookingInteractor;

    public UserBookEmergencyInteractor() {
        super();
        whatInteractor = new UserBookEmergencyWhat();
        descriptionInteractor = new UserBookEmergencyDescription();
        whereInteractor = new UserBookEmergencyWhere();
        payInteractor = new UserBookEmergencyPay();
    }

    /**
     * The What stage is always open. Each later stage requires every earlier one to be finished.
     */
    public boolean canOpenStage(final Stage stage) {
        boolean isOpen = true;
        switch (stage) {
            case What:
                break;
            case Description:
                isOpen = isFinishedWhat();
                break;
            case Where:
                isOpen = isFinishedWhat() && isFinishedDescription();
                break;
            case Pay:
                isOpen = isFinishedWhat() && isFinishedDescription() && isFinishedWhere();
                break;
            case Booking:
                isOpen = isFinishedWhat() && isFinishedDescription() && isFinishedWhere() &&
                        isFinishedPay();
                break;
        }
        return isOpen;
    }

    public UserBookEmergencyBooking getBusinessBookingInteractor() {
        return bookingInteractor;
    }

    public UserBookEmergencyDescription getDescriptionInteractor() {
        return descriptionInteractor;
    }

    public UserBookEmergencyPay getPayInteractor() {
        return payInteractor;
    }

    public UserBookEmergencyWhat getWhatInteractor() {
        return whatInteractor;
    }

    public UserBookEmergencyWhere getWhereInteractor() {
        return whereInteractor;
    }

    public boolean isBusinessOpenNow(final Business business) {
        return business.getWorkhours().isOpenNow();
    }

    /**
     * Builds a new booking interactor each time the stage can open. Otherwise it returns the
     * previous one, or null if none was built yet.
     */
    public UserBookEmergencyBooking openBookingStage() {
        if (canOpenStage(Stage.Booking)) {
            bookingInteractor = new UserBookEmergencyBooking(whatInteractor.getSelected().getId(),
                    descriptionInteractor.getDescription(), descriptionInteractor.getImages(),
                    whereInteractor.getSelectedAddress(), payInteractor.getPaymentMethod(),
                    payInteractor.getPendingToken(), payInteractor.getPendingCC());
        }
        return bookingInteractor;
    }

    boolean isFinishedDescription() {
        return descriptionInteractor.getDescription().length() >= MIN_DESCRIPTION_LENGTH;
    }

    boolean isFinishedWhat() {
        return whatInteractor.getSelected() != null;
    }

    /**
     * The address must be selected and also not empty.
     */
    boolean isFinishedWhere() {
        return whereInteractor.getSelectedAddress() != null &&
                !whereInteractor.getSelectedAddress().address.isEmpty();
    }

    private boolean isFinishedPay() {
        return payInteractor.getPaymentMethod() != null;
    }

}
