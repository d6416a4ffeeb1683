/*
 * Holds the payment choices for an emergency booking: the selected method, which starts as cash
 * and is the only method offered, plus any card entered during the flow. saveNewCC first stores
 * the card through UserSettingsInteractor. A signed-in user then has no pending state kept. A
 * guest gets a token requested for the card number, and that token is kept with a copy of the card
 * details minus the number. getLast4CCDigits prefers the signed-in user's stored card, then the
 * pending token.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.user.UserSettingsInteractor;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.request.user.GetCcToken;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.YearMonth;

public class UserBookEmergencyPay extends Interactor {

    private String pendingToken;
    private CreditCardDetails pendingCC;
    private PaymentMethod paymentMethod = PaymentMethod.Cash;

    public List<PaymentMethod> getAvailablePaymentMethods() {
        return SafeList.asList(PaymentMethod.Cash);
    }

    public String getLast4CCDigits() {
        if (config.getUserManager().isSignedIn() && config.getUserManager().getUser().hasCC())
            return config.getUserManager().getUser().getCCLast4Digits();

        // StringUtils.substring with a negative start counts from the end, so "abcd1234" gives
        // "1234"; a token shorter than four characters comes back whole.
        if (StringUtils.isNotBlank(pendingToken))
            return StringUtils.substring(pendingToken, -4);

        return "";
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public CreditCardDetails getPendingCC() {
        return pendingCC;
    }

    public String getPendingToken() {
        return pendingToken;
    }

    public boolean hasCC() {
        return false;
    }

    public boolean saveNewCC(String ccNumber, String cvv, YearMonth expDate, String email) {
        CreditCardDetails ccd = new CreditCardDetails(ccNumber, cvv, expDate, email);
        boolean success = new UserSettingsInteractor().saveCC(ccd);
        // When the save fails, pendingToken and pendingCC keep whatever they held before.
        if (!success)
            return false;

        // A signed-in user's card lives on the user record, so any guest-side token and card from
        // an earlier attempt are dropped.
        if (config.getUserManager().isSignedIn()) {
            pendingToken = null;
            pendingCC = null;

        } else {
            pendingToken = request(new GetCcToken(ccd.num));
            // A blank token shows the invalid-card toast and fails. pendingToken stays blank and
            // pendingCC keeps its earlier value.
            if (StringUtils.isBlank(pendingToken)) {
                toastKey("CTOAST_CC_INVALID");
                return false;
            }

            // Keeps the cvv, expiry and email but replaces the number with an empty string. The
            // token then stands in for the card.
            pendingCC = new CreditCardDetails("", cvv, expDate, email);
        }

        return true;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
