/*
 * Manages which subservices a business offers in its profile, working on the business held by the
 * business manager. The outer interactor says whether services may be added or saved, lists
 * attached and not-yet-attached services sorted by name, and deletes one after a confirmation
 * dialog. The nested edit interactor comes from clickName, which builds a new entry from a chosen
 * service, or from editService for an existing entry. Its duration dialogs write into that entry.
 * save then validates the price and both durations, creates or updates the entry on the server,
 * and refetches the business.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.request.business.CreateBusinessSubservice;
import com.prinorel.quando.request.business.DeleteBusinessSubservice;
import com.prinorel.quando.request.business.UpdateBusinessSubservice;
import com.prinorel.quando.request.businessslot.CreateSlotServiceRelation;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Duration;

public class BusinessProfileServicesInteractor extends Interactor {

    /**
     * The only durations the dialogs offer and that validation accepts: 5-minute steps up to an
     * hour, 15-minute steps up to 165 minutes, then hourly to 24 hours, then 48, 72 and 96 hours.
     * Dialog indexes map straight into this list, so reordering it changes what a chosen index
     * stores. Validation uses contains, so a 31-minute duration is rejected as invalid.
     */
    public static final List<Duration> DURATION_OPTIONS = SafeList.asList(new Duration[]{
            Duration.standardMinutes(5),
            Duration.standardMinutes(10),
            Duration.standardMinutes(15),
            Duration.standardMinutes(20),
            Duration.standardMinutes(25),
            Duration.standardMinutes(30),
            Duration.standardMinutes(35),
            Duration.standardMinutes(40),
            Duration.standardMinutes(45),
            Duration.standardMinutes(50),
            Duration.standardMinutes(55),
            Duration.standardMinutes(60),
            Duration.standardMinutes(75),
            Duration.standardMinutes(90),
            Duration.standardMinutes(105),
            Duration.standardMinutes(120),
            Duration.standardMinutes(135),
            Duration.standardMinutes(150),
            Duration.standardMinutes(165),
            Duration.standardHours(3),
            Duration.standardHours(4),
            Duration.standardHours(5),
            Duration.standardHours(6),
            Duration.standardHours(7),
            Duration.standardHours(8),
            Duration.standardHours(9),
            Duration.standardHours(10),
            Duration.standardHours(11),
            Duration.standardHours(12),
            Duration.standardHours(13),
            Duration.standardHours(14),
            Duration.standardHours(15),
            Duration.standardHours(16),
            Duration.standardHours(17),
            Duration.standardHours(18),
            Duration.standardHours(19),
            Duration.standardHours(20),
            Duration.standardHours(21),
            Duration.standardHours(22),
            Duration.standardHours(23),
            Duration.standardHours(24),
            Duration.standardHours(48),
            Duration.standardHours(72),
            Duration.standardHours(96)
    });

    public BusinessProfileServicesInteractor() {
        // Every construction registers this instance as the wizard's last opened stage, including
        // the short-lived instance clickName creates.
        BusinessWizardInteractor.setLastOpenedStage(this);
    }

	public boolean canAddServices() {
        // Services can be added only when the type id is positive and is not 51.
        return getBusiness().getTypeId() > 0 && getBusiness().getTypeId() != 51L;
	}

    public boolean canSave() {
        // Type 51 may be saved with no services; any other type needs at least one attached
        // subservice.
        return getBusiness().getTypeId() == 51L || !getBusiness().getBusinessSubservices().isEmpty();
    }

    public void clickDeleteSubservice(final BusinessSubservice ss, MainThreadCallback<Boolean> callback) {
		config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
			@Override
			public void onPositive() {
				// The delete request is sent before the local list is pruned. filterInverse drops
				// every entry whose id matches the deleted one. The callback fires only on the
				// positive button.
				request(new DeleteBusinessSubservice(ss));
				CollectionUtils.filterInverse(getBusiness().getBusinessSubservices(), new IdPredicate(ss.getId()));
				callback.runOnMain(true);
			}
		}).show(string("BPROFILE_SERVICES_DELETE"), string("GENERAL_YES"), string("GENERAL_NO"), string("BPROFILE_SERVICES_DELETE_ACTION"));
	}

	@SuppressWarnings("Convert2streamapi")
	public List<Subservice> getAvailableServices() {
        // Starts from all subservices of the business's type and keeps those whose id is not the
        // subserviceId of any attached entry. The result is sorted by name, ignoring case.
        List<Subservice> all = config.getDataHolder().getSubservicesByTypeId(getBusiness().getTypeId());
		SafeList<Subservice> available = CollectionUtils.select(all, s ->
                !CollectionUtils.exists(getBusiness().getBusinessSubservices(), bSub -> bSub.getSubserviceId() == s.getId()), new SafeList<Subservice>());
        Collections.sort(available, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
        return available;
	}

	public Business getBusiness() {
		return config.getBusinessManager().getBusinessUser().getBusiness();
	}

	public List<BusinessSubservice> getCurrentServices() {
        // Sorts a copy, so the business's own list keeps its order.
        List<BusinessSubservice> services = new SafeList<BusinessSubservice>(getBusiness().getBusinessSubservices());
        Collections.sort(services, (o1, o2) -> o1.getSubservice().getName().compareToIgnoreCase(o2.getSubservice().getName()));
        return services;
	}

	/**
	 * Models interaction with a single business subservice.
	 * Handles the flow of creating a new subservice and editing an existing one.
	 * To edit an existing subservice, editService must be used.
	 * To create a new one, use the interaction flow in clickName.
	 */
	public static class BusinessProfileServiceEditInteractor extends Interactor {
		/**
		 * One value per check in validateInputs, plus OK.
		 */
		public enum ReturnValues {
			OK, InvalidPrice, InvalidDurationUser, InvalidDurationBusiness
		};

		private final BusinessSubservice businessSubservice;

		/**
		 * Offers the not-yet-attached services in a single-choice dialog. The entry matching
		 * currentSubservice's subservice id is pre-checked; checked stays -1 when there is no
		 * match or currentSubservice is null. Picking the already checked row does nothing. Any
		 * other row creates a new edit interactor for that service.
		 */
		public static void clickName(final BusinessSubservice currentSubservice, final MainThreadCallback<BusinessProfileServiceEditInteractor> callback) {
			analytics(new AnalyticsEvent("BN_ProfileService_ClickName"));

			final List<Subservice> available = new BusinessProfileServicesInteractor().getAvailableServices();
			List<String> names = new SafeList<>();
			int selected = -1;
			for (int i = 0; i < available.size(); i++) {
				Subservice sub = available.get(i);
				names.add(sub.getName());

				if (currentSubservice != null && sub.getId() == currentSubservice.getSubserviceId()) {
                    selected = i;
				}
			}

            final int checked = selected;
			Config.get().getControllers().createSingleChoiceDialog(index -> {
                if (index != checked) {
					callback.runOnMain(new BusinessProfileServiceEditInteractor(available.get(index)));
				}
			}).show(names, checked);
		}

		public static BusinessProfileServiceEditInteractor editService(BusinessSubservice subserivce) {
			return new BusinessProfileServiceEditInteractor(subserivce);
		}

		private BusinessProfileServiceEditInteractor(BusinessSubservice businessSubservice) {
			this.businessSubservice = businessSubservice;
		}

		/**
		 * A new entry takes its price range from the service, and its user and business durations
		 * both from the service's duration.
		 */
		private BusinessProfileServiceEditInteractor(Subservice subservice) {
			this(new BusinessSubservice(subservice));
			businessSubservice.setPriceRange(subservice.getPrice());
			businessSubservice.setDuration(subservice.getDuration());
			businessSubservice.setDurationForBusiness(subservice.getDuration());
		}

		/**
		 * The dialog index selects from DURATION_OPTIONS. Only the business duration is changed,
		 * and the callback gets true.
		 */
		public void clickBusinessDuration(final MainThreadCallback<Boolean> callback) {
			showDurationChooser(index -> {
				businessSubservice.setDurationForBusiness(DURATION_OPTIONS.get(index));
				callback.runOnMain(true);
			}, businessSubservice.getDurationForBusiness());
		}

		/**
		 * Same as clickBusinessDuration, but stores the user-facing duration.
		 */
		public void clickUserDuration(final MainThreadCallback<Boolean> callback) {
			showDurationChooser(index -> {
				businessSubservice.setDuration(DURATION_OPTIONS.get(index));
				callback.runOnMain(true);
			}, businessSubservice.getDuration());
		}

		public BusinessSubservice getBusinessSubservice() {
			return businessSubservice;
		}

		public boolean isNewBusinessSubservice() {
			return businessSubservice.getId() == 0;
		}

		/**
		 * When validation fails, the entry is left untouched, no request is sent and the failing
		 * value is returned. Otherwise the price and business id are set. An id of 0 means the
		 * entry is created and then linked to every slot; any other id means it is updated. The
		 * business is refetched afterwards so the local copy reflects the server.
		 */
		@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
		public ReturnValues save(IntRange price) {
			ReturnValues result = validateInputs(price, businessSubservice.getDuration(), businessSubservice.getDurationForBusiness());
			if (result == ReturnValues.OK) {
				businessSubservice.setPriceRange(price);
				businessSubservice.setBusinessId(config.getBusinessManager().getBusinessId());
				if (businessSubservice.getId() == 0) {
					BusinessSubservice created = request(new CreateBusinessSubservice(businessSubservice));
					addToAllSlots(created);
				} else {
					request(new UpdateBusinessSubservice(businessSubservice));
				}

                BusinessLoginInteractor.refetchBusiness();
				result = ReturnValues.OK;
			}
			return result;
		}

		/**
		 * Sends one slot-service relation per slot of the current business, using the id returned
		 * by the create request rather than the unsaved entry's id.
		 */
		private void addToAllSlots(BusinessSubservice created) {
			for (BusinessSlot slot : config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots()) {
				request(new CreateSlotServiceRelation(slot.getId(), created.getId()));
			}
		}

		/**
		 * Labels come from DurationPresenter in DURATION_OPTIONS order. indexOf gives -1 when the
		 * current duration is not one of the options.
		 */
		private void showDurationChooser(SingleChoiceDialog.SingleChoiceDelegate delegate, Duration duration) {
			DurationPresenter dp = new DurationPresenter();
			List<String> names = new SafeList<>();
			for (int i = 0; i < DURATION_OPTIONS.size(); i++) {
				names.add(dp.present(DURATION_OPTIONS.get(i)));
			}
			config.getControllers().createSingleChoiceDialog(delegate).show(names, DURATION_OPTIONS.indexOf(duration));
		}

		/**
		 * The checks run in order and the first failure wins. For example, a null price with a
		 * 31-minute user duration returns InvalidPrice, not InvalidDurationUser.
		 */
		private ReturnValues validateInputs(IntRange priceRange, Duration durationForUser, Duration durationForBusiness) {
			if (priceRange == null) {
				return ReturnValues.InvalidPrice;
			} else if (durationForUser == null || !DURATION_OPTIONS.contains(durationForUser)) {
				return ReturnValues.InvalidDurationUser;
			} else if (durationForBusiness == null || !DURATION_OPTIONS.contains(durationForBusiness)) {
				return ReturnValues.InvalidDurationBusiness;
			} else {
				return ReturnValues.OK;
			}
		}
	}
}
