/*
 * Mutable bean for one review of a business by a user: a like flag, an optional comment and image,
 * an optional business reply, and read flags for each side. It refers to the business, the user
 * and the booking by id, and may also carry the loaded Business and User objects. Text fields
 * start as empty strings rather than null; date fields start null.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.user.User;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class BusinessRank implements Id {

    private DateTime appointmentDate;
    private long bookingId;
    private Business business;
    private long businessId;
    /**
     * Starts empty. hasBusinessReply counts a reply as present only when this text is not blank
     * and businessReplyDate is set.
     */
    private String businessReply = "";
    private DateTime businessReplyDate;

    private long id;
    private boolean like;

    private String reviewImageUrl = "";

    /**
     * The read flags for the business side and the user side both start false.
     */
    private boolean readByBusiness;

    private boolean readByUser;

    private User user;

    private long userId;

    private String userComment = "";

    private DateTime userCommentDate;

    public DateTime getAppointmentDate() {
        return appointmentDate;
    }

    public long getBookingId() {
        return bookingId;
    }

    public Business getBusiness() {
        return business;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getBusinessReply() {
        return businessReply;
    }

    public DateTime getBusinessReplyDate() {
        return businessReplyDate;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getReviewImageUrl() {
        return reviewImageUrl;
    }

    public User getUser() {
        return user;
    }

    public String getUserComment() {
        return userComment;
    }

    public DateTime getUserCommentDate() {
        return userCommentDate;
    }

    public long getUserId() {
        return userId;
    }

    public boolean hasBusinessReply() {
        // Both parts are required, so reply text without a date, or a date with only whitespace
        // text, counts as no reply.
        return StringUtils.isNotBlank(businessReply) && businessReplyDate != null;
    }

    public boolean hasReviewImage() {
        return StringUtils.isNotBlank(reviewImageUrl);
    }

    public boolean isLike() {
        return like;
    }

    public boolean isReadByBusiness() {
        return readByBusiness;
    }

    public boolean isReadByUser() {
        return readByUser;
    }

    public void setAppointmentDate(DateTime appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setBookingId(long bookingId) {
        this.bookingId = bookingId;
    }

    public void setBusiness(Business business) {
        this.business = business;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public void setBusinessReply(String businessReply) {
        this.businessReply = businessReply;
    }

    public void setBusinessReplyDate(DateTime businessReplyDate) {
        this.businessReplyDate = businessReplyDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setReadByBusiness(boolean read) {
        readByBusiness = read;
    }

    public void setReadByUser(boolean readByUser) {
        this.readByUser = readByUser;
    }

    public void setReviewImageUrl(String reviewImageUrl) {
        this.reviewImageUrl = reviewImageUrl;
    }

    public void setUser(User user) {
        this.user = user;

        // Keeps userId in step with the attached user. A null user clears the reference but leaves
        // the previous userId untouched.
        if (user != null) {
            userId = user.getId();
        }
    }
    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public void setUserCommentDate(DateTime userCommentDate) {
        this.userCommentDate = userCommentDate;
    }
    /**
     * Setting the id directly does not touch user, so the two can disagree if setUser was called
     * earlier.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
