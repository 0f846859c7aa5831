/*
 * Holds one member of a group buy: ids, apply and reply times, a state string, the user's names
 * and an online flag. Every string starts null and is set through its setter, and online starts
 * false for each new instance until setOnline changes it.
 */
package com.fenrarex.musicity.model;

/**
 * A member of a group buy; online follows the websocket messages.
 */
public class GroupBuyMember {
    private String memberId;
    private String applyTime;
    private String replyTime;
    private String state;
    /**
     * Because this is a primitive boolean, a member whose status was never set reads as offline
     * rather than unknown.
     */
    private boolean online;
    private String userId;
    private String username;
    private String realName;

    public GroupBuyMember() {
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
