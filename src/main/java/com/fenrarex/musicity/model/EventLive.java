/*
 * Holds one live event as the app receives it: names, texts, type, schedule, expense, times, four
 * need flags, state and host. Every object gets a localId from CONST.getLocalId when its
 * no-argument constructor runs; that id is separate from the server's liveId. Several fields have
 * only setters, so this class keeps them but offers no way to read them. memberUserId has only a
 * getter, so nothing in this class ever gives it a value.
 */
package com.fenrarex.musicity.model;

import java.math.BigDecimal;

/**
 * A live event. The state is 开始 while it is live and 结束 once it has ended; memberUserId
 * is not sent by the server, so it stays null.
 */
public class EventLive {
    /**
     * localId has no setter; it can change only through the constructor's call to
     * CONST.getLocalId.
     */
    private long localId;
    private String liveId;
    private String liveName;
    private String description;
    private String titleImage;
    private String liveType;
    private String liveDay;
    private String scheduleType;
    /**
     * expense is a BigDecimal, so amounts keep their decimal digits exactly.
     */
    private BigDecimal expense;
    /**
     * The start and close times are kept as the strings received and are not parsed here.
     */
    private String startTime;
    private String closeTime;
    /**
     * The four need flags can be set but have no getters in this class.
     */
    private boolean needRegister;
    private boolean needIdentify;
    private boolean needApply;
    private boolean needReply;
    private String lastLogId;
    /**
     * Callers compare state as a string; any value other than the two in the class comment passes
     * through unchanged.
     */
    private String state;
    private String hostId;
    private String hostName;
    private String memberUserId;

    /**
     * A constructor that makes the object without this call would leave localId at 0.
     */
    public EventLive() {
        this.localId = CONST.getLocalId();
    }

    public long getLocalId() {
        return localId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getLiveDay() {
        return liveDay;
    }

    public void setLiveDay(String liveDay) {
        this.liveDay = liveDay;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public void setExpense(BigDecimal expense) {
        this.expense = expense;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }

    public void setNeedIdentify(boolean needIdentify) {
        this.needIdentify = needIdentify;
    }

    public void setNeedApply(boolean needApply) {
        this.needApply = needApply;
    }

    public void setNeedReply(boolean needReply) {
        this.needReply = needReply;
    }

    public String getLastLogId() {
        return lastLogId;
    }

    public void setLastLogId(String lastLogId) {
        this.lastLogId = lastLogId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMemberUserId() {
        return memberUserId;
    }
}
