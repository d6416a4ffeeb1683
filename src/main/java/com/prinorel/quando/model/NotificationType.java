/*
 * Lists the notification kinds; parse maps any text to one of them.
 */
package com.prinorel.quando.model;

import org.apache.commons.lang3.EnumUtils;

public enum NotificationType {
  /**
   * The comma after Generic is legal Java and adds no constant.
   */
  DeepLinking, AppTimePassed, TimePassedSPCancelClient, TimePassedClientCancelClient, TimePassedSPCancelBiz, TimePassedClientCancelBiz, TimePassSoon, NewComment, ClientCommentEdit, ScheduleRequest, ScheduleRequestAbort, PaymentReceived, PaymentFailed, CancelAppointment, BizCommentEdit, NewReply, DelayedAppointment, ScheduleResponse, RequestFeedback, RequestPayment, ClientScheduleRequest, ClientScheduleResponse, AppointmentServicesChanged, Generic,;

  /**
   * Unlike NewsItemType.parse, this never returns null: unknown, null or wrongly cased text all
   * fall back to Generic.
   */
  public static NotificationType parse(final String string) {
    NotificationType e = EnumUtils.getEnum(NotificationType.class, string);
    if (e == null) {
      e = Generic;
    }
    return e;
  }

}
