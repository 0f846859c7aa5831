/*
 * Holds the summary of one news article and passes it between screens as a Parcelable. Its nine
 * string fields are written by writeToParcel and read back by the protected Parcel constructor in
 * one shared order, and CREATOR ties that constructor to Android's unparceling. Pictures arrive as
 * one comma-separated string, which getPictureList splits on demand.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A news article's summary; its HTML content is loaded by id when it is opened.
 */
public class News implements Parcelable {
    private String newsId;
    private String title;
    private String subtitle;
    private String pictures;
    private String createTime;
    private String publishTime;
    private String summary;
    private String categoryId;
    private String categoryName;

    public News() {
    }

    /**
     * Reads in the order writeToParcel writes. Moving or adding a field on one side only would
     * shift every later field.
     */
    protected News(Parcel in) {
        newsId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        pictures = in.readString();
        createTime = in.readString();
        publishTime = in.readString();
        summary = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    /**
     * The comma-separated pictures as a list; empty when there are none.
     */
    public List<String> getPictureList() {
        // For "a.jpg,b.jpg" this yields [a.jpg, b.jpg]. String.split drops trailing empty pieces,
        // so "a.jpg," gives one element. The non-empty result is a fixed-size Arrays.asList view
        // that rejects add and remove, while the empty case returns a fresh mutable ArrayList.
        return pictures == null || pictures.isEmpty() ? new ArrayList<>() : Arrays.asList(pictures.split(","));
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same nine-field order as the Parcel constructor, and null strings pass through
        // writeString unchanged.
        dest.writeString(newsId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(pictures);
        dest.writeString(createTime);
        dest.writeString(publishTime);
        dest.writeString(summary);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }

    /**
     * Android needs this to rebuild News objects from a Parcel, such as Intent extras.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
