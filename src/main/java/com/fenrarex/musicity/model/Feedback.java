/*
 * Holds one feedback entry of the current user: a server-side id, a creation time and its text,
 * all plain strings set after construction, plus a local id fixed when the object is built.
 */
package com.fenrarex.musicity.model;

/**
 * One feedback entry of the current user.
 */
public class Feedback {
    private long localId;
    private String feedbackId;
    private String createTime;
    private String content;

    /**
     * Every construction draws the local id from CONST.getLocalId(), and there is no setter, so
     * the id cannot change afterwards.
     */
    public Feedback() {
        this.localId = CONST.getLocalId();
    }

    public long getLocalId() {
        return localId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
