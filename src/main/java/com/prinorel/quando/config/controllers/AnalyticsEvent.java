/*
 * Builds analytics event records from a fixed set of event-name strings and lets callers attach
 * typed parameters before the event is passed on. Each name follows a prefix_Screen_Action
 * pattern, and the constructor splits it once: the first character picks a category, the text
 * between the first two underscores becomes the label, and everything after that label and its
 * underscore becomes the action. Parameters go into a per-event map keyed by the nested parameter
 * enum, filled through chained param calls that all end in the String overload. The enum carries
 * its own numeric index, separate from declaration order, and several constants share one index.
 */
package com.prinorel.quando.config.controllers;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is built from one event name and fixes its name, category, label and action at
 * construction; only the parameter map changes afterwards. The constants below are the names the
 * constructor expects. It parses the string value, not the field name, so the value is what
 * decides the label and action.
 */
public class AnalyticsEvent {
    /**
     * Names starting with "BN" fall into the 'B' case of the constructor's switch, so their
     * category is "Business". For example, "BN_ProfileEmployees_ClickAdd" has label
     * "ProfileEmployees" and action "ClickAdd".
     */
    public static final String BN_ProfileEmployees_ClickAdd = "BN_ProfileEmployees_ClickAdd";
    public static final String BN_ProfileEmployees_ClickSave = "BN_ProfileEmployees_ClickSave";
    public static final String BN_ProfileEmployees_ClickDelete = "BN_ProfileEmployees_ClickDelete";
    public static final String BN_ProfileEmployees_ClickEmployee = "BN_ProfileEmployees_ClickEmployee";
    public static final String BN_ProfileEmployees_Open = "BN_ProfileEmployees_Open";
    public static final String BN_ProfileEmployee_ClickImage = "BN_ProfileEmployee_ClickImage";
    public static final String BN_ProfileEmployee_ClickManager = "BN_ProfileEmployee_ClickManager";
    public static final String BN_ProfileEmployee_ClickSave = "BN_ProfileEmployee_ClickSave";
    public static final String BN_ProfileEmployee_ClickServices = "BN_ProfileEmployee_ClickServices";
    public static final String BN_ProfileEmployee_Open = "BN_ProfileEmployee_Open";
    /**
     * The label is the whole segment between the first two underscores. For
     * "BN_RecApt_ClickRequestFeedback" it is "RecApt", and "BN_Apt_ClickRequestFeedback" gets a
     * separate label "Apt", even though both actions are "ClickRequestFeedback".
     */
    public static final String BN_RecApt_ClickRequestFeedback = "BN_RecApt_ClickRequestFeedback";
    public static final String BN_RecApt_ClickRequestPayment = "BN_RecApt_ClickRequestPayment";
    public static final String BN_RecApt_Open = "BN_RecApt_Open";
    public static final String BN_RecApt_ClickAptUser = "BN_RecApt_ClickAptUser";
    public static final String BN_RecApt_ClickDelay = "BN_RecApt_ClickDelay";
    public static final String BN_RecApt_ClickConfirm = "BN_RecApt_ClickConfirm";
    public static final String BN_RecApt_ClickCancel = "BN_RecApt_ClickCancel";
    public static final String BN_Home_ClickReadAll = "BN_Home_ClickReadAll";
    public static final String BN_Home_ClickPendingAppointment = "BN_Home_ClickPendingAppointment";
    public static final String BN_Home_ClickExistingHappyHour = "BN_Home_ClickExistingHappyHour";
    public static final String BN_Home_ClickUpdateCalendar = "BN_Home_ClickUpdateCalendar";
    public static final String BN_Home_ClickCancelled = "BN_Home_ClickCancelled";
    public static final String BN_Home_ClickNewPayments = "BN_Home_ClickNewPayments";
    public static final String BN_Home_ClickShare = "BN_Home_ClickShare";
    public static final String BN_Home_ClickBusyMorning = "BN_Home_ClickBusyMorning";
    public static final String BN_Home_ClickBusyNoon = "BN_Home_ClickBusyNoon";
    public static final String BN_Home_ClickBusyEvening = "BN_Home_ClickBusyEvening";
    public static final String BN_Home_ClickBusyAllDay = "BN_Home_ClickBusyAllDay";
    public static final String BN_Home_ClickBusyOther = "BN_Home_ClickBusyOther";
    public static final String BN_Home_ClickNewReviews = "BN_Home_ClickNewReviews";
    public static final String BN_Home_ClickNewPromotion = "BN_Home_ClickNewPromotion";
    public static final String BN_Home_ClickProfileStage = "BN_Home_ClickProfileStage";
    public static final String BN_Home_ClickProfile = "BN_Home_ClickProfile";
    public static final String BN_Home_ClickAgenda = "BN_Home_ClickAgenda";
    /**
     * Open events use the same split as clicks: "BN_Home_Open" gives category "Business", label
     * "Home" and action "Open".
     */
    public static final String BN_Home_Open = "BN_Home_Open";
    public static final String BN_NewHappy_SelectService = "BN_NewHappy_SelectService";
    public static final String BN_NewHappy_UnselectService = "BN_NewHappy_UnselectService";
    public static final String BN_NewHappy_ClickDay = "BN_NewHappy_ClickDay";
    public static final String BN_NewHappy_ClickStartTime = "BN_NewHappy_ClickStartTime";
    public static final String BN_NewHappy_ClickEndTime = "BN_NewHappy_ClickEndTime";
    public static final String BN_NewHappy_ClickSave = "BN_NewHappy_ClickSave";
    public static final String BN_NewHappy_Open = "BN_NewHappy_Open";
    /**
     * "BN_AgendaWeek_ClickAgendaDay" gives label "AgendaWeek" and action "ClickAgendaDay". The
     * action holds the target screen's name, but the label stays the screen the event was logged
     * on.
     */
    public static final String BN_AgendaWeek_Open = "BN_AgendaWeek_Open";
    public static final String BN_AgendaWeek_ClickAppointment = "BN_AgendaWeek_ClickAppointment";
    public static final String BN_AgendaWeek_ClickDay = "BN_AgendaWeek_ClickDay";
    public static final String BN_AgendaWeek_ClickAgendaDay = "BN_AgendaWeek_ClickAgendaDay";
    public static final String BN_AgendaWeek_ClickOverlapping = "BN_AgendaWeek_ClickOverlapping";
    public static final String BN_AgendaWeek_ClickNewManual = "BN_AgendaWeek_ClickNewManual";
    public static final String BN_Apt_ClickClosePaid = "BN_Apt_ClickClosePaid";
    public static final String BN_Apt_ClickReplyFeedback = "BN_Apt_ClickReplyFeedback";
    public static final String BN_Apt_ClickRequestFeedback = "BN_Apt_ClickRequestFeedback";
    public static final String BN_Apt_ClickRequestPayment = "BN_Apt_ClickRequestPayment";
    public static final String BN_Apt_Open = "BN_Apt_Open";
    public static final String BN_Apt_ClickNavigate = "BN_Apt_ClickNavigate";
    public static final String BN_Apt_ClickDelay = "BN_Apt_ClickDelay";
    public static final String BN_Apt_ClickConfirm = "BN_Apt_ClickConfirm";
    public static final String BN_Apt_ClickCancel = "BN_Apt_ClickCancel";
    public static final String BN_Apt_ClickCall = "BN_Apt_ClickCall";
    public static final String BN_Apt_ClickSMS = "BN_Apt_ClickSMS";
    public static final String BN_Apt_ClickAddSubservice = "BN_Apt_ClickAddSubservice";
    public static final String BN_Apt_ClickChooseEmployee = "BN_Apt_ClickChooseEmployee";
    public static final String BN_AgendaDay_ClickNewPromotion = "BN_AgendaDay_ClickNewPromotion";
    public static final String BN_AgendaDay_ClickAgendaWeek = "BN_AgendaDay_ClickAgendaWeek";
    public static final String BN_AgendaDay_ClickAppointment = "BN_AgendaDay_ClickAppointment";
    public static final String BN_AgendaDay_ClickOverlapping = "BN_AgendaDay_ClickOverlapping";
    public static final String BN_AgendaDay_ClickNewManual = "BN_AgendaDay_ClickNewManual";
    public static final String BN_AgendaDay_Open = "BN_AgendaDay_Open";
    public static final String BN_ProfileOpenHours_ClickAdd = "BN_ProfileOpenHours_ClickAdd";
    public static final String BN_ProfileOpenHours_ClickDeleteDay = "BN_ProfileOpenHours_ClickDeleteDay";
    public static final String BN_ProfileOpenHours_ClickSave = "BN_ProfileOpenHours_ClickSave";
    public static final String BN_ProfileOpenHours_Open = "BN_ProfileOpenHours_Open";
    /**
     * Screens whose names share a prefix still get distinct labels.
     * "BN_ProfileOpenHoursAdd_ClickDay" gives label "ProfileOpenHoursAdd", not "ProfileOpenHours",
     * because the label runs up to the second underscore.
     */
    public static final String BN_ProfileOpenHoursAdd_ClickDay = "BN_ProfileOpenHoursAdd_ClickDay";
    public static final String BN_ProfileOpenHoursAdd_ClickEnd = "BN_ProfileOpenHoursAdd_ClickEnd";
    public static final String BN_ProfileOpenHoursAdd_ClickSave = "BN_ProfileOpenHoursAdd_ClickSave";
    public static final String BN_ProfileOpenHoursAdd_ClickStart = "BN_ProfileOpenHoursAdd_ClickStart";
    public static final String BN_ProfileOpenHoursAdd_Open = "BN_ProfileOpenHoursAdd_Open";
    public static final String BN_NewCustomer_ClickSave = "BN_NewCustomer_ClickSave";
    public static final String BN_NewCustomer_Open = "BN_NewCustomer_Open";
    public static final String BN_ProfileService_Open = "BN_ProfileService_Open";
    public static final String BN_ProfileService_ClickName = "BN_ProfileService_ClickName";
    public static final String BN_ProfileService_ClickSave = "BN_ProfileService_ClickSave";
    public static final String BN_ProfileService_ClickBusTime = "BN_ProfileService_ClickBusTime";
    public static final String BN_ProfileService_ClickUserTime = "BN_ProfileService_ClickUserTime";
    public static final String BN_Marketing_Open = "BN_Marketing_Open";
    public static final String BN_Marketing_ClickSendAll = "BN_Marketing_ClickSendAll";
    public static final String BN_Marketing_ClickCall = "BN_Marketing_ClickCall";
    public static final String BN_Marketing_ClickSendUser = "BN_Marketing_ClickSendUser";
    public static final String BN_HappyHours_ClickAdd = "BN_HappyHours_ClickAdd";
    public static final String BN_HappyHours_ClickHappyHour = "BN_HappyHours_ClickHappyHour";
    public static final String BN_HappyHours_Open = "BN_HappyHours_Open";
    public static final String BN_CustomerDetails_ClickReview = "BN_CustomerDetails_ClickReview";
    public static final String BN_CustomerDetails_ClickAnniversary = "BN_CustomerDetails_ClickAnniversary";
    public static final String BN_CustomerDetails_ClickBirthday = "BN_CustomerDetails_ClickBirthday";
    public static final String BN_CustomerDetails_ClickCall = "BN_CustomerDetails_ClickCall";
    public static final String BN_CustomerDetails_ClickSMS = "BN_CustomerDetails_ClickSMS";
    public static final String BN_CustomerDetails_ClickAppointment = "BN_CustomerDetails_ClickAppointment";
    public static final String BN_CustomerDetails_Open = "BN_CustomerDetails_Open";
    public static final String BN_ManualPersonal_ClickDelete = "BN_ManualPersonal_ClickDelete";
    public static final String BN_ManualPersonal_ClickSave = "BN_ManualPersonal_ClickSave";
    public static final String BN_ManualPersonal_ClickEndTime = "BN_ManualPersonal_ClickEndTime";
    public static final String BN_ManualPersonal_ClickStartTime = "BN_ManualPersonal_ClickStartTime";
    public static final String BN_ManualPersonal_ClickEndDate = "BN_ManualPersonal_ClickEndDate";
    public static final String BN_ManualPersonal_ClickStartDate = "BN_ManualPersonal_ClickStartDate";
    public static final String BN_ManualPersonal_ClickEmployee = "BN_ManualPersonal_ClickEmployee";
    public static final String BN_ManualPersonal_Open = "BN_ManualPersonal_Open";
    public static final String BN_SpreadTheWord_Open = "BN_SpreadTheWord_Open";
    public static final String BN_SpreadTheWord_Like = "BN_SpreadTheWord_Like";
    public static final String BN_SpreadTheWord_WhatsApp = "BN_SpreadTheWord_WhatsApp";
    public static final String BN_SpreadTheWord_Facebook = "BN_SpreadTheWord_Facebook";
    public static final String BN_SpreadTheWord_Twitter = "BN_SpreadTheWord_Twitter";
    public static final String BN_SpreadTheWord_Rate = "BN_SpreadTheWord_Rate";
    public static final String BN_SpreadTheWord_Mail = "BN_SpreadTheWord_Mail";
    public static final String BN_ProfileLocation_ClickPortablility = "BN_ProfileLocation_ClickPortablility";
    public static final String BN_ProfileLocation_ClickExtraCost = "BN_ProfileLocation_ClickExtraCost";
    public static final String BN_ProfileLocation_ClickSave = "BN_ProfileLocation_ClickSave";
    public static final String BN_ProfileLocation_ClickCoverageAreas = "BN_ProfileLocation_ClickCoverageAreas";
    public static final String BN_ProfileLocation_Open = "BN_ProfileLocation_Open";
    public static final String BN_About_ClickWebsite = "BN_About_ClickWebsite";
    public static final String BN_About_ClickFacebook = "BN_About_ClickFacebook";
    public static final String BN_About_ClickTOS = "BN_About_ClickTOS";
    public static final String BN_About_Open = "BN_About_Open";
    public static final String BN_Talk_Help = "BN_Talk_Help";
    public static final String BN_Talk_Call = "BN_Talk_Call";
    public static final String BN_Talk_SMS = "BN_Talk_SMS";
    public static final String BN_Talk_Dislike = "BN_Talk_Dislike";
    public static final String BN_Talk_Like = "BN_Talk_Like";
    public static final String BN_Talk_Idea = "BN_Talk_Idea";
    public static final String BN_Talk_Email = "BN_Talk_Email";
    public static final String BN_Talk_RemoveImage = "BN_Talk_RemoveImage";
    public static final String BN_Talk_AddImage = "BN_Talk_AddImage";
    public static final String BN_Talk_Open = "BN_Talk_Open";
    public static final String BN_NewManual_ClickSaveServices = "BN_NewManual_ClickSaveServices";
    public static final String BN_ProfileServices_ClickAdd = "BN_ProfileServices_ClickAdd";
    public static final String BN_ProfileServices_ClickDelete = "BN_ProfileServices_ClickDelete";
    public static final String BN_ProfileServices_ClickSave = "BN_ProfileServices_ClickSave";
    public static final String BN_ProfileServices_ClickSubservice = "BN_ProfileServices_ClickSubservice";
    public static final String BN_ProfileServices_Open = "BN_ProfileServices_Open";
    public static final String BN_ProfileEmployeeServices_ClickPlus = "BN_ProfileEmployeeServices_ClickPlus";
    public static final String BN_ProfileEmployeeServices_ClickSave = "BN_ProfileEmployeeServices_ClickSave";
    public static final String BN_ProfileEmployeeServices_Open = "BN_ProfileEmployeeServices_Open";
    public static final String BN_ProfileEmployeeServices_SelectService = "BN_ProfileEmployeeServices_SelectService";
    public static final String BN_ProfileEmployeeServices_UnselectService = "BN_ProfileEmployeeServices_UnselectService";
    public static final String BN_ProfileDescription_ClickSave = "BN_ProfileDescription_ClickSave";
    public static final String BN_ProfileDescription_Open = "BN_ProfileDescription_Open";
    public static final String BN_ProfilePictures_ClickSetCover = "BN_ProfilePictures_ClickSetCover";
    public static final String BN_ProfilePictures_ClickRemovePic = "BN_ProfilePictures_ClickRemovePic";
    public static final String BN_ProfilePictures_ClickRemoveLogo = "BN_ProfilePictures_ClickRemoveLogo";
    public static final String BN_ProfilePictures_ClickAddLogo = "BN_ProfilePictures_ClickAddLogo";
    public static final String BN_ProfilePictures_ClickSave = "BN_ProfilePictures_ClickSave";
    public static final String BN_ProfilePictures_ClickAddPic = "BN_ProfilePictures_ClickAddPic";
    public static final String BN_ProfilePictures_Open = "BN_ProfilePictures_Open";
    public static final String BN_ProfileAdvanced_ClickSave = "BN_ProfileAdvanced_ClickSave";
    /**
     * "BN_ProfileAdvancedBank_Open" gives label "ProfileAdvancedBank", which is separate from the
     * "ProfileAdvanced" label of the surrounding entries.
     */
    public static final String BN_ProfileAdvancedBank_Open = "BN_ProfileAdvancedBank_Open";
    public static final String BN_ProfileAdvancedBank_ClickSave = "BN_ProfileAdvancedBank_ClickSave";
    public static final String BN_ProfileAdvancedBank_ClickName = "BN_ProfileAdvancedBank_ClickName";
    public static final String BN_ProfileAdvanced_ClickCancelPolicy = "BN_ProfileAdvanced_ClickCancelPolicy";
    public static final String BN_ProfileAdvanced_ClickSyncCalendar = "BN_ProfileAdvanced_ClickSyncCalendar";
    public static final String BN_ProfileAdvanced_ClickBookingPolicy = "BN_ProfileAdvanced_ClickBookingPolicy";
    public static final String BN_ProfileAdvanced_ClickAllowChooseEmployee = "BN_ProfileAdvanced_ClickAllowChooseEmployee";
    public static final String BN_ProfileAdvanced_ClickLanguage = "BN_ProfileAdvanced_ClickLanguage";
    public static final String BN_ProfileAdvanced_ClickCalInterval = "BN_ProfileAdvanced_ClickCalInterval";
    public static final String BN_ProfileAdvanced_ClickReminderTime = "BN_ProfileAdvanced_ClickReminderTime";
    public static final String BN_ProfileAdvanced_ClickBank = "BN_ProfileAdvanced_ClickBank";
    public static final String BN_ProfileAdvanced_ClickPaymentMethod = "BN_ProfileAdvanced_ClickPaymentMethod";
    public static final String BN_ProfileAdvanced_ClickCalStep = "BN_ProfileAdvanced_ClickCalStep";
    public static final String BN_ProfileAdvanced_ClickBookingScope = "BN_ProfileAdvanced_ClickBookingScope";
    public static final String BN_ProfileAdvanced_ClickCountry = "BN_ProfileAdvanced_ClickCountry";
    public static final String BN_ProfileAdvanced_Open = "BN_ProfileAdvanced_Open";
    public static final String BN_ProfileBasic_ChooseType = "BN_ProfileBasic_ChooseType";
    public static final String BN_ProfileBasic_ClickCategory = "BN_ProfileBasic_ClickCategory";
    public static final String BN_ProfileBasic_ClickSave = "BN_ProfileBasic_ClickSave";
    public static final String BN_ProfileBasic_ClickUnknowType = "BN_ProfileBasic_ClickUnknowType";
    public static final String BN_ProfileBasic_ClickChooseType = "BN_ProfileBasic_ClickChooseType";
    public static final String BN_ProfileBasic_Open = "BN_ProfileBasic_Open";
    public static final String BN_Profile_Open = "BN_Profile_Open";
    public static final String BN_Profile_ClickAdvanced = "BN_Profile_ClickAdvanced";
    public static final String BN_Profile_ClickDescription = "BN_Profile_ClickDescription";
    public static final String BN_Profile_ClickPictures = "BN_Profile_ClickPictures";
    public static final String BN_Profile_ClickLocation = "BN_Profile_ClickLocation";
    public static final String BN_Profile_ClickOpenHours = "BN_Profile_ClickOpenHours";
    public static final String BN_Profile_ClickEmployees = "BN_Profile_ClickEmployees";
    public static final String BN_Profile_ClickServices = "BN_Profile_ClickServices";
    public static final String BN_Profile_ClickBasic = "BN_Profile_ClickBasic";
    public static final String BN_Comments_ClickComment = "BN_Comments_ClickComment";
    public static final String BN_Comments_Open = "BN_Comments_Open";
    public static final String BN_Comment_ClickReply = "BN_Comment_ClickReply";
    public static final String BN_Comment_Open = "BN_Comment_Open";
    public static final String BN_Payments_ClickDetails = "BN_Payments_ClickDetails";
    public static final String BN_Payments_ClickHistory = "BN_Payments_ClickHistory";
    public static final String BN_Payments_Open = "BN_Payments_Open";
    public static final String BN_Customers_ClickCustomer = "BN_Customers_ClickCustomer";
    public static final String BN_Customers_ClickNew = "BN_Customers_ClickNew";
    public static final String BN_Customers_Open = "BN_Customers_Open";
    public static final String BN_NewManual_Open = "BN_NewManual_Open";
    public static final String BN_NewManual_ChooseUser = "BN_NewManual_ChooseUser";
    public static final String BN_NewManual_ChooseEmployee = "BN_NewManual_ChooseEmployee";
    public static final String BN_NewManual_UnselectService = "BN_NewManual_UnelectService";
    public static final String BN_NewManual_SelectService = "BN_NewManual_SelectService";
    public static final String BN_NewManual_ClickStartTime = "BN_NewManual_ClickStartTime";
    public static final String BN_NewManual_ClickRecurring = "BN_NewManual_ClickRecurring";
    public static final String BN_NewManual_ClickSaveAddress = "BN_NewManual_ClickSaveAddress";
    public static final String BN_NewManual_ClickAddUser = "BN_NewManual_ClickAddUser";
    public static final String BN_NewManual_ClickSave = "BN_NewManual_ClickSave";
    public static final String BN_NewRecurring_ClickDate = "BN_NewRecurring_ClickDate";
    public static final String BN_NewRecurring_ClickEmployee = "BN_NewRecurring_ClickEmployee";
    public static final String BN_NewRecurring_Open = "BN_NewRecurring_Open";
    public static final String BN_NewRecurring_SelectService = "BN_NewRecurring_SelectService";
    public static final String BN_NewRecurring_UnselectService = "BN_NewRecurring_UnselectService";
    public static final String BN_NewRecurring_ClickCapacity = "BN_NewRecurring_ClickCapacity";
    public static final String BN_NewRecurring_ClickRegular = "BN_NewRecurring_ClickRegular";
    public static final String BN_NewRecurring_ClickSave = "BN_NewRecurring_ClickSave";
    public static final String BN_Marketing_ChooseUser = "BN_Marketing_ChooseUser";
    public static final String BN_Marketing_ClickCard = "BN_Marketing_ClickCard";
    public static final String BN_HappyDetails_Open = "BN_HappyDetails_Open";
    public static final String BN_HappyDetails_ClickStop = "BN_HappyDetails_ClickStop";
    /**
     * Digits stay part of the label, so "BN_Login1_ClickSend" and "BN_Login2_Send" produce the
     * labels "Login1" and "Login2" respectively.
     */
    public static final String BN_Login1_Open = "BN_Login1_Open";
    public static final String BN_Login1_ClickSend = "BN_Login1_ClickSend";
    public static final String BN_Login2_Send = "BN_Login2_Send";
    public static final String BN_Login2_Open = "BN_Login2_Open";
    public static final String BN_Login2_ClickResendCode = "BN_Login2_ClickResendCodes";
    public static final String BN_Login2_ClickTOS = "BN_Login2_ClickTOS";
    public static final String BN_SideMenu_About = "BN_SideMenu_About";
    public static final String BN_SideMenu_Agenda = "BN_SideMenu_Agenda";
    public static final String BN_SideMenu_Comments = "BN_SideMenu_Comments";
    public static final String BN_SideMenu_Customers = "BN_SideMenu_Customers";
    public static final String BN_SideMenu_HappyHours = "BN_SideMenu_HappyHours";
    public static final String BN_SideMenu_Marketing = "BN_SideMenu_Marketing";
    public static final String BN_SideMenu_Open = "BN_SideMenu_Open";
    public static final String BN_SideMenu_Payments = "BN_SideMenu_Payments";
    public static final String BN_SideMenu_Profile = "BN_SideMenu_Profile";
    public static final String BN_SideMenu_SpreadTheWord = "BN_SideMenu_SpreadTheWord";
    public static final String BN_SideMenu_Statistics = "BN_SideMenu_Statistics";
    public static final String BN_SideMenu_TalkToQuando = "BN_SideMenu_TalkToQuando";
    public static final String BN_SideMenu_UserSide = "BN_SideMenu_UserSide";
    /**
     * "BN_Stats_OpenDaily" gives label "Stats" and action "OpenDaily"; the action is taken
     * verbatim, with no further splitting on case.
     */
    public static final String BN_Stats_OpenDaily = "BN_Stats_OpenDaily";
    public static final String BN_Stats_OpenMonthly = "BN_Stats_OpenMonthly";
    public static final String BN_Stats_OpenOverall = "BN_Stats_OpenOverall";


    /**
     * Names starting with "C" hit the 'C' case, so their category is "Client". For example,
     * "C_Menu_Click" has label "Menu" and action "Click".
     */
    public static final String C_Menu_Open = "C_Menu_Open";
    public static final String C_Menu_Click = "C_Menu_Click";

    public static final String C_Login_Open = "C_Login_Open";
    public static final String C_Login_Connect = "C_Login_Connect";
    /**
     * When a name has more than two underscores, every later underscore stays inside the action.
     * "C_Login_Click_Login" gives label "Login" and action "Click_Login". That action is found by
     * searching for "Login_", whose first occurrence sits right after the prefix.
     */
    public static final String C_Login_Click_Login = "C_Login_Click_Login";
    public static final String C_Login_Click_FacebookLogin = "C_Login_Click_FacebookLogin";

    public static final String C_Profile_Open = "C_Profile_Open";
    public static final String C_Profile_Click_Update = "C_Profile_Click_Update";
    public static final String C_Profile_Click_Facebook = "C_Profile_Click_Facebook";

    public static final String C_Home_Open = "C_Home_Open";
    public static final String C_Home_Click_Category = "C_Home_Click_Category";
    public static final String C_Home_Click_Search = "C_Home_Click_Search";
    public static final String C_Home_Click_Appointment = "C_Home_Click_Appointment";
    public static final String C_Home_Click_Profile = "C_Home_Click_Profile";
    public static final String C_Home_Click_Emergency = "C_Home_Click_Emergency";
    public static final String C_Home_Click_HappyHours = "C_Home_Click_HappyHours";
    public static final String C_Home_Click_HappyHours_All = "C_Home_Click_HappyHours_All";
    public static final String C_Home_Click_Category_All = "C_Home_Click_Category_All";
    public static final String C_Home_Click_Regulars = "C_Home_Click_Regulars";
    public static final String C_Home_Click_Connect = "C_Home_Click_Connect";

    public static final String C_Search_Open = "C_Search_Open";
    public static final String C_Search_SearchTerm = "C_Search_SearchTerm";

    public static final String C_SearchResults_Open = "C_SearchResults_Open";
    public static final String C_SearchResults_Filter_Open = "C_SearchResults_Filter_Open";
    /**
     * "C_SearchResults_Filter_OrderBy_Availability" gives label "SearchResults" and action
     * "Filter_OrderBy_Availability". All filter events therefore share the SearchResults label and
     * are told apart only by the multi-part action.
     */
    public static final String C_SearchResults_Filter_OrderBy_Availability = "C_SearchResults_Filter_OrderBy_Availability";
    public static final String C_SearchResults_Filter_OrderBy_Relevancy = "C_SearchResults_Filter_OrderBy_Relevancy";
    public static final String C_SearchResults_Filter_OrderBy_Distance = "C_SearchResults_Filter_OrderBy_Distance";
    public static final String C_SearchResults_Filter_OrderBy_Price = "C_SearchResults_Filter_OrderBy_Price";
    public static final String C_SearchResults_Filter_OrderBy_Rank = "C_SearchResults_Filter_OrderBy_Rank";
    public static final String C_SearchResults_Filter_OrderBy_FriendReviews = "C_SearchResults_Filter_OrderBy_FriendReviews";
    public static final String C_SearchResults_Filter_OrderBy_FriendRegulars = "C_SearchResults_Filter_OrderBy_FriendRegulars";
    public static final String C_SearchResults_Filter_OrderBy_Friends = "C_SearchResults_Filter_OrderBy_Friends";
    public static final String C_SearchResults_Filter_OrderBy_MapView = "C_SearchResults_Filter_OrderBy_MapView";

    public static final String C_SearchResults_Filter_Type_Select = "C_SearchResults_Filter_Type_Select";
    public static final String C_SearchResults_Filter_Type_Unselect = "C_SearchResults_Filter_Type_Unselect";
    public static final String C_SearchResults_Filter_Subservice_Select = "C_SearchResults_Filter_Subservice_Select";
    public static final String C_SearchResults_Filter_Subservice_Unselect = "C_SearchResults_Filter_Subservice_Unselect";
    public static final String C_SearchResults_Filter_Avalibility_Now = "C_SearchResults_Filter_Avalibility_Now";
    public static final String C_SearchResults_Filter_Avalibility_Interval = "C_SearchResults_Filter_Avalibility_Interval";
    public static final String C_SearchResults_Filter_Avalibility_None = "C_SearchResults_Filter_Avalibility_None";
    public static final String C_SearchResults_Filter_Price_Select = "C_SearchResults_Filter_Price_Select";
    public static final String C_SearchResults_Filter_Distance_Portable = "C_SearchResults_Filter_Distance_Portable";
    public static final String C_SearchResults_Filter_Distance_Static = "C_SearchResults_Filter_Distance_Static";

    public static final String C_SearchResults_Selection = "C_SearchResults_Selection";

    public static final String C_BusinessProfile_Open = "C_BusinessProfile_Open";
    public static final String C_BusinessProfile_Comments_Click = "C_BusinessProfile_Comments_Click";
    public static final String C_BusinessProfile_Comments_Open = "C_BusinessProfile_Comments_Open";
    public static final String C_BusinessProfile_WebSiteLink_Click = "C_BusinessProfile_WebSiteLink_Click";
    public static final String C_BusinessProfile_FacebookLink_Click = "C_BusinessProfile_FacebookLink_Click";
    public static final String C_BusinessProfile_OpenMap = "C_BusinessProfile_OpenMap";
    public static final String C_BusinessProfile_Call = "C_BusinessProfile_Call";
    public static final String C_BusinessProfile_SMS = "C_BusinessProfile_SMS";
    public static final String C_BusinessProfile_Favorites = "C_BusinessProfile_Favorites";

    /**
     * "C_BusinessProfile_Book_OpenServices" gives action "Book_OpenServices", while
     * "C_BusinessProfile_Book" gives just "Book". Both share the label "BusinessProfile".
     */
    public static final String C_BusinessProfile_Book_OpenServices = "C_BusinessProfile_Book_OpenServices";
    public static final String C_BusinessProfile_Book_WithService = "C_BusinessProfile_Book_WithService";
    public static final String C_BusinessProfile_Book = "C_BusinessProfile_Book";

    public static final String C_BusinessProfile_Promotion_Click = "C_BusinessProfile_Promotion_Click";
    public static final String C_BusinessProfile_Picture_Open = "C_BusinessProfile_Picture_Open";

    public static final String C_BookAppointment_Open = "C_BookAppointment_Open";
    public static final String C_BookAppointment_Click_Book = "C_BookAppointment_Click_Book";

    /**
     * The What/When/Where/Who step names land in the action. For example,
     * "C_BookAppointment_When_Recurring_Open" gives label "BookAppointment" and action
     * "When_Recurring_Open".
     */
    public static final String C_BookAppointment_What_Selected = "C_BookAppointment_What_Selected";
    public static final String C_BookAppointment_What_Unselected = "C_BookAppointment_What_Unselected";
    public static final String C_BookAppointment_When_Recurring_Open = "C_BookAppointment_When_Recurring_Open";
    public static final String C_BookAppointment_When_Recurring_Selected = "C_BookAppointment_When_Recurring_Selected";
    public static final String C_BookAppointment_When_Recurring_Unselected = "C_BookAppointment_When_Recurring_Unselected";
    public static final String C_BookAppointment_When_Regular_Open = "C_BookAppointment_When_Regular_Open";
    public static final String C_BookAppointment_When_Regular_Selected = "C_BookAppointment_When_Regular_Selected";
    public static final String C_BookAppointment_When_Regular_Unselected = "C_BookAppointment_When_Regular_Unselected";
    public static final String C_BookAppointment_When_Sync_Popup_Choose = "C_BookAppointment_When_Sync_Popup_Choose";
    public static final String C_BookAppointment_When_Sync_Popup_Close = "C_BookAppointment_When_Sync_Popup_Close";
    public static final String C_BookAppointment_Where_Selected = "C_BookAppointment_Where_Selected";
    public static final String C_BookAppointment_Who_Unselected = "C_BookAppointment_Who_Unselected";
    public static final String C_BookAppointment_Who_Selected = "C_BookAppointment_Who_Selected";

    public static final String C_BookAppointment_Splash_Book = "C_BookAppointment_Splash_Book";
    public static final String C_BookAppointment_Splash_Dismiss = "C_BookAppointment_Splash_Dismiss";

    public static final String C_MyAppointments_Open = "C_MyAppointments_Open";
    public static final String C_MyAppointments_Click_Appointment = "C_MyAppointments_Click_Appointment";

    public static final String C_AppointmentCard_Click = "C_AppointmentCard_Click";

    public static final String C_TalkToQuando_Open = "C_TalkToQuando_Open";
    public static final String C_TalkToQuando_Click_SMS = "C_TalkToQuando_Click_SMS";
    public static final String C_TalkToQuando_Click_Call = "C_TalkToQuando_Click_Call";
    public static final String C_TalkToQuando_Click_Mail = "C_TalkToQuando_Click_Mail";
    public static final String C_TalkToQuando_Click_Business = "C_TalkToQuando_Click_Business";
    public static final String C_TalkToQuando_Click_Like = "C_TalkToQuando_Click_Like";
    public static final String C_TalkToQuando_Click_Unlike = "C_TalkToQuando_Click_Unlike";
    public static final String C_TalkToQuando_Click_Help = "C_TalkToQuando_Click_Help";
    public static final String C_TalkToQuando_Click_Idea = "C_TalkToQuando_Click_Idea";


    public static final String C_Appointment_AddFavs = "C_Appointment_AddFavs";
    public static final String C_Appointment_Cancel = "C_Appointment_Cancel";
    public static final String C_Appointment_Call = "C_Appointment_Call";
    public static final String C_Appointment_SMS = "C_Appointment_SMS";
    public static final String C_Appointment_Navigate = "C_Appointment_Navigate";
    public static final String C_Appointment_Reschedule = "C_Appointment_Reschedule";
    public static final String C_Appointment_Open = "C_Appointment_Open";
    public static final String C_Appointment_Click_Feedback = "C_Appointment_Click_Feedback";
    public static final String C_Appointment_Click_Pay = "C_Appointment_Click_Pay";

    /**
     * "C_Appointment_Payment_Open" and "C_Appointment_Feedback_Send" both get label "Appointment".
     * Their sub-screen appears as the first part of the action, "Payment_Open" and
     * "Feedback_Send".
     */
    public static final String C_Appointment_Payment_Open = "C_Appointment_Payment_Open";

    public static final String C_Appointment_Feedback_FacebookShare = "C_Appointment_Feedback_FacebookShare";
    public static final String C_Appointment_Feedback_Open = "C_Appointment_Feedback_Open";
    public static final String C_Appointment_Feedback_Send = "C_Appointment_Feedback_Send";

    public static final String C_Settings_Open = "C_Settings_Open";
    public static final String C_Settings_Click_Guide = "C_Settings_Click_Guide";

    public static final String C_Settings_Save = "C_Settings_Save";
    public static final String C_Settings_Set_Reminder = "C_Settigns_Set_Reminder";
    public static final String C_Settings_Sync_Cal = "C_Settings_Sync_Cal";

    /**
     * "C_Emergency_ServiceProvider_Selected" gives label "Emergency" and action
     * "ServiceProvider_Selected".
     */
    public static final String C_Emergency_Open = "C_Emergency_Open";
    public static final String C_Emergency_Where_Selection = "C_Emergency_Where_Selection";
    public static final String C_Emergency_What_Save = "C_Emergency_What_Save";
    public static final String C_Emergency_Send_Request = "C_Emergency_Send_Request";
    public static final String C_Emergency_Who_Selection = "C_Emergency_Who_Selection";
    public static final String C_Emergency_ServiceProvider_Selected = "C_Emergency_ServiceProvider_Selected";
    public static final String C_Emergency_DismissAppointment = "C_Emergency_DismissAppointment";
    public static final String C_Emergency_BookAppointment = "C_Emergency_BookAppointment";


    /**
     * Names starting with "G" match none of the switch's explicit cases, so they take the default
     * category "General". "G_Popup_GPS_Open" gives label "Popup" and action "GPS_Open".
     */
    public static final String G_Popup_GPS_Open = "G_Popup_GPS_Open";
    public static final String G_Popup_GPS_Action_OK = "G_Popup_GPS_Action_OK";
    public static final String G_Popup_GPS_Action_Activate = "G_Popup_GPS_Action_Activate";
    public static final String G_Popup_GPS_Back = "G_Popup_GPS_Back";

    /**
     * Every popup event shares the label "Popup", and the popup kind moves into the action. For
     * example, "G_Popup_CalendarChooser_Action_Choose" gives action
     * "CalendarChooser_Action_Choose".
     */
    public static final String G_Popup_CalendarChooser_Open = "G_Popup_CalendarChooser_Open";
    public static final String G_Popup_CalendarChooser_Action_Choose = "G_Popup_CalendarChooser_Action_Choose";
    public static final String G_Popup_CalendarChooser_Back = "G_Popup_CalendarChooser_Back";

    public static final String G_Popup_BusinessTypeChooser_Open = "G_Popup_BusinessTypeChooser_Open";
    public static final String G_Popup_BusinessTypeChooser_Click_Cancel = "G_Popup_BusinessTypeChooser_Click_Cancel";
    public static final String G_Popup_BusinessTypeChooser_Click_Type = "G_Popup_BusinessTypeChooser_Click_Type";

    /**
     * Placement in the class has no effect on parsing. These "C_" names still get category
     * "Client" although they follow the "G_" group.
     */
    public static final String C_Categories_Open = "C_Categories_Open";
    public static final String C_Categories_Expand = "C_Categories_Expand";
    public static final String C_Categories_Click = "C_Categories_Click";

    public static final String C_Regulars_Open = "C_Regulars_Open";
    public static final String C_Regulars_Click = "C_Regulars_Click";

    public static final String C_Promotions_Open = "C_Promotions_Open";
    public static final String C_Promotions_Click = "C_Promotions_Click";

    public static final String C_SpreadTheWord_Open = "C_SpreadTheWord_Open";
    public static final String C_SpreadTheWord_Mail = "C_SpreadTheWord_Mail";
    public static final String C_SpreadTheWord_Like = "C_SpreadTheWord_Like";
    public static final String C_SpreadTheWord_WhatsApp = "C_SpreadTheWord_WhatsApp";
    public static final String C_SpreadTheWord_Rate = "C_SpreadTheWord_Rate";
    public static final String C_SpreadTheWord_Twitter = "C_SpreadTheWord_Twitter";
    public static final String C_SpreadTheWord_Facebook = "C_SpreadTheWord_Facebook";

    /**
     * Names starting with "U" hit the 'U' case and get category "User". For example,
     * "U_About_Click_Facebook" gives label "About" and action "Click_Facebook".
     */
    public static final String U_About_Open = "U_About_Open";
    public static final String U_About_Close = "U_About_Close";
    public static final String U_About_Click_Quando = "U_About_Click_Quando";
    public static final String U_About_Click_Facebook = "U_About_Click_Facebook";
    /**
     * Holds the parameters added through param; keyed by enum constant, so adding the same
     * parameter twice keeps only the last value.
     */
    private final Map<AnalyticsParam, String> params;
    /**
     * The full event name exactly as passed to the constructor; label and action are both derived
     * from it.
     */
    private final String name;
    /**
     * Always set by the constructor's switch, which assigns it in every branch including the
     * default, as a final field requires.
     */
    private final String category;
    /**
     * Holds null when the name contains fewer than two underscores, since substringBetween then
     * finds no closing separator.
     */
    private final String label;
    /**
     * The remainder of the name after the label and its underscore; it can itself contain
     * underscores.
     */
    private final String action;


    /**
     * Derives category, label and action from the name once, so later getters only return stored
     * values. A null name throws NullPointerException and an empty name throws
     * StringIndexOutOfBoundsException at charAt(0), so the name must have at least one character.
     * Any name is accepted, not only the constants above.
     */
    public AnalyticsEvent(String name) {
        params = new HashMap<AnalyticsParam, String>();
        this.name = name;

        // Only the first character counts, and it is case-sensitive: "BN_Home_Open" matches 'B'
        // because of its leading B, while a lowercase 'b' would fall to "General".
        switch (name.charAt(0)) {
            case 'U':
                category = "User";
                break;
            case 'B':
                category = "Business";
                break;
            case 'C':
                category = "Client";
                break;
            default:
                category = "General";
                break;
        }

        // substringBetween with one separator returns the text between its first and second
        // occurrence. For "BN_Apt_ClickCall" that is "Apt". For "X_Y" there is no second
        // underscore, so the result is null.
        label = StringUtils.substringBetween(name, "_");
        // Searches for the first occurrence of the label plus an underscore and keeps everything
        // after it. For "BN_Apt_ClickCall" this finds "Apt_" and yields "ClickCall". If the label
        // is null, the concatenation gives the text "null_". When that text is absent from the
        // name, substringAfter returns an empty string, so "X_Y" ends with an empty action.
        action = StringUtils.substringAfter(name, label + "_");
    }

    /**
     * Returns the part of the name after the label; it is empty when the label could not be found.
     */
    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Can return null for names without two underscores; callers that format it should allow for
     * that.
     */
    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the event's own map rather than a copy, so entries a caller adds or removes here
     * change the event itself.
     */
    public Map<AnalyticsParam, String> getParams() {
        return params;
    }

    /**
     * Converts the flag with String.valueOf, so true is stored as "true", then delegates to the
     * String overload and returns its result for chaining.
     */
    public AnalyticsEvent param(AnalyticsParam param, boolean value) {
        return param(param, String.valueOf(value));
    }

    /**
     * Stores the number in decimal form, for example 42 becomes "42", through the String overload.
     */
    public AnalyticsEvent param(AnalyticsParam param, long value) {
        return param(param, String.valueOf(value));
    }

    /**
     * All param overloads end here. Returning this allows chains such as new
     * AnalyticsEvent(BN_Apt_Open).param(AnalyticsParam.AppointmentID, 17L).
     */
    public AnalyticsEvent param(AnalyticsParam param, String value) {
        // HashMap.put replaces any earlier value for the same parameter, and it also accepts a
        // null value.
        params.put(param, value);
        return this;
    }

    /**
     * Lists the parameter keys an event can carry, each with a fixed number that getIndex exposes.
     * That number is set explicitly, so it differs from ordinal(): TypeId has ordinal 23 but index
     * 18.
     */
    public enum AnalyticsParam {
        ServiceProviderSlotID(1),
        ManualAppointmentID(2),
        AppointmentID(3),
        PhoneNumber(4),
        /**
         * Date, ParamMinutes and StartTime all carry index 5. They stay separate map keys because
         * the map is keyed by the constant, not by its index.
         */
        Date(5),
        ParamMinutes(5),
        StartTime(5),
        AppointmentSubServiceID(6),
        ServiceProviderServiceID(7),
        ScreenName(8),
        /**
         * Six constants, from IsAutoSchedule through IsCanceled, share index 9. Two of them set on
         * one event are stored separately in the map but report the same getIndex value.
         */
        IsAutoSchedule(9),
        IsOffHoursNotifs(9),
        IsLocalCalendarSync(9),
        IsFavorite(9),
        BoolVal(9),
        IsCanceled(9),
        RankID(10),
        UserID(11),
        CategoryID(12),
        Term(13),
        ServiceProviderID(14),
        SubServiceID(15),
        PromotionID(16),
        /**
         * Declared before ExtraData although its index is higher, so declaration order does not
         * follow index order.
         */
        TypeId(18),
        ExtraData(17),
        /**
         * Has the highest index, 19; index 18 is used by TypeId and 17 by ExtraData.
         */
        IDENTIFY(19);
        /**
         * Set once by the constructor, and no method changes it afterwards.
         */
        private int index;

        AnalyticsParam(int index) {
            this.index = index;
        }

        /**
         * Returns the explicit number given in the constant's declaration, not its position in the
         * enum.
         */
        public int getIndex() {
            return index;
        }
    }
}
