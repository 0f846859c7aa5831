/*
 * Holds one review: the reviewer's username, the review time, the comment and a float score. It
 * exposes getters only, so no shown code assigns these fields.
 */
package com.fenrarex.musicity.model;

/**
 * A buyer's review of an item.
 */
public class Review {
    private String username;
    private String reviewTime;
    private String comment;
    private float score;

    public Review() {
    }

    public String getUsername() {
        return username;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public String getComment() {
        return comment;
    }

    public float getScore() {
        return score;
    }
}
