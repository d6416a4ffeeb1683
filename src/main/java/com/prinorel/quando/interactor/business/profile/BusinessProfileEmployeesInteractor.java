/*
 * Drives the business-profile employee screens: the outer interactor lists the current business's
 * slots and deletes one after a confirmation dialog, and the nested edit interactor holds one slot
 * plus the set of services chosen for it. The edit flow expects callers to set fields, image and
 * services first and call save last. save validates the input, creates or updates the slot on the
 * server, keeps a single manager, syncs slot–service relations and refetches the business. Both
 * read the business from the shared business manager, so the slot list they change is the one the
 * rest of the app sees.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.comparator.IdComparator;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.request.business.UpdateBusiness;
import com.prinorel.quando.request.businessslot.CreateBusinessSlot;
import com.prinorel.quando.request.businessslot.CreateSlotServiceRelation;
import com.prinorel.quando.request.businessslot.DeleteSlot;
import com.prinorel.quando.request.businessslot.DeleteSlotServiceRelation;
import com.prinorel.quando.request.businessslot.UpdateBusinessSlot;
import com.prinorel.quando.request.businessslot.UpdateBusinessSlotIsManager;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.utils.PhoneValidator;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;
import com.prinorel.validator.EmailValidator;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

public class BusinessProfileEmployeesInteractor extends Interactor {
    
    public BusinessProfileEmployeesInteractor() {
        // Registers this screen as the wizard's last opened stage as soon as it is built.
        BusinessWizardInteractor.setLastOpenedStage(this);
    }
    
    /**
     * Nothing is sent until the user confirms; the callback runs only on the positive button, with
     * true.
     */
    public void clickDeleteEmployee(final BusinessSlot employee, final MainThreadCallback<Boolean> callback) {
        
        analytics(new AnalyticsEvent("BN_ProfileEmployees_ClickDelete")
                .param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, employee.getId()));
        
        createTwoButtonDialog(new SimpleTwoButtonDelegate() {
            @Override
            public void onPositive() {
                Business business = config.getBusinessManager().getBusinessUser().getBusiness();
                // Each slot–service relation is deleted before the slot itself, then the slot is
                // dropped from the business's slot list so the screen reflects it without a
                // refetch.
                for (BusinessSubservice sub : business.getSlotSupportedBusinessSubservices(employee)) {
                    request(new DeleteSlotServiceRelation(employee.getId(), sub.getId()));
                }
                request(new DeleteSlot(employee.getId()));
                getEmployees().remove(employee);
                callback.runOnMain(true);
            }
        }).show(string("BPROFILE_EMP_DELETE"),
                string("GENERAL_YES"),
                string("GENERAL_NO"),
                string("BPROFILE_EMP_DELETE_ACTION"));
    }
    
    public Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }
    
    public List<BusinessSlot> getEmployees() {
        return getBusiness().getBusinessSlots();
    }
    
    public static class BusinessProfileEmployeeEditInteractor extends Interactor {
        
        /**
         * Business captured once at construction; later lookups of slots and services all go
         * through this reference.
         */
        private final Business currentBusiness;
        /**
         * Working slot, built from the argument, that every edit and save writes to and that
         * getEmployee returns.
         */
        private final BusinessSlot slot;
        /**
         * Ordered and de-duplicated by IdComparator, so contains and remove match services by id
         * rather than by equals.
         */
        private final Set<BusinessSubservice> newServices;
        
        public static BusinessProfileEmployeeEditInteractor editEmployee(BusinessSlot slot) {
            return new BusinessProfileEmployeeEditInteractor(slot);
        }
        
        public static BusinessProfileEmployeeEditInteractor newEmployee() {
            BusinessProfileEmployeeEditInteractor interactor = new BusinessProfileEmployeeEditInteractor(new BusinessSlot());
            interactor.slot.setLanguage(Config.get().getDataHolder().getDefaultCountry().defaultLanguage);
            // For a new slot the supported set starts from an id-0 slot, and the service list is
            // then filled with every non-recurring service that is not already in it, so all of
            // them start selected.
            interactor.newServices.addAll(interactor.getAvailableServices());
            return interactor;
        }
        
        private BusinessProfileEmployeeEditInteractor(BusinessSlot slot) {
            currentBusiness = config.getBusinessManager().getBusinessUser().getBusiness();
            this.slot = new BusinessSlot(slot);
            this.slot.setBusinessId(currentBusiness.getId());
            this.newServices = new TreeSet<BusinessSubservice>(new IdComparator());
            // Seeds the selection from the services the business says the original slot supports,
            // which updateRelations later compares against.
            newServices.addAll(currentBusiness.getSlotSupportedBusinessSubservices(slot));
        }
        
        public void clickAddService(final MainThreadCallback<Boolean> callback) {
            
            analytics(new AnalyticsEvent("BN_ProfileEmployeeServices_ClickPlus"));
            
            final List<BusinessSubservice> subs = getAvailableServices();
            // With every service already selected, only a toast is shown and the callback is not
            // called.
            if (subs.isEmpty()) {
                config.getControllers().getToastController().toastKey("BTOAST_PROFILE_EMPL_ALL_SELECTED");
            }
            else {
                // Names are added in the same order as subs, so the dialog's index maps straight
                // back to subs.get(index).
                List<String> strs = new SafeList<String>();
                for(BusinessSubservice sub : subs) {
                    strs.add(sub.getSubservice().getName());
                }
                
                config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
                    @Override
                    public void onSelect(int index) {
                        BusinessSubservice sub = subs.get(index);
                        addService(sub);
    
                        analytics(new AnalyticsEvent("BN_ProfileEmployeeServices_SelectService")
                                .param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, sub.getId()));
                        callback.runOnMain(true);
                    }
                }).show(strs);
            }
        }
        
        public List<BusinessSubservice> getCurrentServices() {
            return new SafeList<BusinessSubservice>(newServices);
        }
        
        public BusinessSlot getEmployee() {
            return slot;
        }
        
        public void removeService(BusinessSubservice subservice) {
            newServices.remove(subservice);
        }
        
        /**
         * Returns the first failing check, in this order: InvalidName, InvalidPhone, InvalidEmail,
         * then ExistingPhone. On any failure the slot is left unchanged and no request is sent.
         * For example, a blank name returns InvalidName before the phone is looked at.
         */
        public ReturnValues save(String name, String phone, String email) {
            
            name = Utils.normalize(name);
            phone = PhoneValidator.normalize(config.getLocaleManager().getLocale(false).country, phone);
            email = Utils.normalize(email);
            
            ReturnValues valid = validateInputs(name, phone, email);
            if (valid == ReturnValues.OK) {
                if (hasEmployeeWithPhone(phone)) {
                    valid = ReturnValues.ExistingPhone;
                }
                else {
                    slot.setName(name);
                    slot.setPhone(phone);
                    slot.setEmail(email);
                    // An id of 0 marks a slot not yet on the server. Creating it first gives the
                    // slot a real id, which the manager check and updateRelations need.
                    if (slot.getId() == 0) {
                        createNewSlot();
                    }
                    else {
                        request(new UpdateBusinessSlot(slot));
                    }
                    if (slot.isManager())
                        updateOtherEmployeesNotManager();
                    updateRelations();
                    BusinessLoginInteractor.refetchBusiness();
                    // Runs only when the refetched business has two or more slots; it clears the
                    // sync calendar and pushes the business update.
                    if(config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() > 1) {
                        config.getBusinessManager().setSyncCalendar(null);
                        request(new UpdateBusiness());
                    }
                    valid = ReturnValues.OK;
                }
            }
            return valid;
            
        }
        
        public void setAsManager() {
            slot.setManager(true);
        }
        
        public void setImage(byte[] image, UploadImage.FileType fileType) {
            // Only the slot's image URL changes here; it reaches the server on the next save.
            String url = request(new UploadImage(UploadImage.ImageType.BusinessSlotIcon, image, fileType));
            slot.setImage(url);
        }
    
        public void setImage(File image) {
            String url = request(new UploadImage(UploadImage.ImageType.BusinessSlotIcon, image));
            slot.setImage(url);
        }
        
        void addService(BusinessSubservice subservice) {
            newServices.add(subservice);
        }
        
        List<BusinessSubservice> getAvailableServices() {
            // Non-recurring business services whose id is not already selected, returned as a new
            // SafeList; an empty result means everything is selected.
            return CollectionUtils.select(currentBusiness.getBusinessSubservicesNonRecurrings(),
                    new Predicate<BusinessSubservice>() {
                        @Override
                        public boolean evaluate(BusinessSubservice object) {
                            return !CollectionUtils.exists(newServices, new IdPredicate(object.getId()));
                        }
                    },
                    new SafeList<BusinessSubservice>());
        }
        
        private void createNewSlot() {
            // The id comes from the server's returned slot, and that returned object, not the
            // working slot, is what is added to the business's slot list.
            BusinessSlot created = request(new CreateBusinessSlot(slot));
            slot.setId(created.getId());
            currentBusiness.getBusinessSlots().add(created);
        }
        
        private boolean hasEmployeeWithPhone(String phone) {
            boolean found = false;
            // A blank phone never counts as a duplicate. Stored phones are normalized with the
            // same country before comparing, and the slot being edited is skipped by id.
            if (!StringUtils.isBlank(phone)) {
                for (BusinessSlot s: currentBusiness.getBusinessSlots()) {
                    if (s.getId() != slot.getId() &&
                            phone.equals(PhoneValidator.normalize(config.getLocaleManager().getLocale(false).country,
                                    s.getPhone()))) {
                        found = true;
                        break;
                    }
                }
            }
            return found;
        }
        
        private void updateOtherEmployeesNotManager() {
            for (BusinessSlot s: currentBusiness.getBusinessSlots()) {
                // Keeps at most one manager: every other slot flagged as manager is cleared
                // locally and sent its own update request.
                if (s.getId() != slot.getId() && s.isManager()) {
                    s.setManager(false);
                    request(new UpdateBusinessSlotIsManager(s));
                }
            }
        }
        
        // Removes relations to deselected services and creates relations to newly selected ones.
        private void updateRelations() {
            for(BusinessSubservice oldService: currentBusiness.getSlotSupportedBusinessSubservices(slot)) {
                if (!newServices.contains(oldService)) {
                    request(new DeleteSlotServiceRelation(slot.getId(), oldService.getId()));
                }
            }
            // Example: old services {A, B} and selection {B, C} delete the A relation, keep B and
            // create C unless the slot already supports C.
            for(BusinessSubservice newService: newServices) {
                if (!slot.supports(newService)) {
                    request(new CreateSlotServiceRelation(slot.getId(), newService.getId()));
                }
            }
        }
        
        private ReturnValues validateInputs(String name, String phone, String email) {
            if (StringUtils.isBlank(name)) {
                return ReturnValues.InvalidName;
            }
            // Phone is optional: only a non-blank value must pass the mobile-phone check for the
            // locale's country.
            if (StringUtils.isNotBlank(phone) &&
                    !PhoneValidator.isValidMobilePhone(config.getLocaleManager().getLocale(false).country, phone))
            {
                return ReturnValues.InvalidPhone;
            }
            // Email is required and checked only for managers; other employees may leave it blank
            // or invalid.
            if(slot.isManager() && !EmailValidator.getInstance().isValid(email)) {
                return ReturnValues.InvalidEmail;
            }
            return ReturnValues.OK;
        }
        
        public enum ReturnValues {
            OK,
            ExistingPhone,
            NoServicesSelected,
            InvalidEmail,
            InvalidPhone,
            InvalidName
        }
    }
    
}
