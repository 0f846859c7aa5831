/*
 * Describes one group buy or auction together with the current user's membership fields, as plain
 * strings plus an int duration. Screens fill it through setters and pass it between activities as
 * a Parcelable. writeToParcel flattens all seventeen fields, and CREATOR rebuilds a copy with the
 * same values through the protected Parcel constructor. The two sides read and write in one fixed
 * sequence, so the parcel holds no field names and depends entirely on that order.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group buy or auction, with the current user's membership when there is one. It travels to
 * the detail screens as a Parcelable.
 */
public class GroupBuy implements Parcelable {
    private String buyId;
    private String buyName;
    private String buyType;
    private String description;
    private String closeTime;
    private String closeType;
    private String startTime;
    private String startType;
    private String durationType;
    /**
     * The only non-string field. It is parceled with writeInt and readInt, so it must stay in the
     * same slot on both sides.
     */
    private int duration;
    private String selectedId;
    private String state;
    private String hostId;
    private String hostName;
    /**
     * The member fields stay null until their setters are called, and writeString and readString
     * carry null strings through the parcel unchanged.
     */
    private String memberId;
    private String memberState;
    private String memberUserId;

    public GroupBuy() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means inserting
     * its read and its write at the same position; otherwise every later field shifts and is read
     * as the wrong value or type.
     */
    protected GroupBuy(Parcel in) {
        buyId = in.readString();
        buyName = in.readString();
        buyType = in.readString();
        description = in.readString();
        closeTime = in.readString();
        closeType = in.readString();
        startTime = in.readString();
        startType = in.readString();
        durationType = in.readString();
        duration = in.readInt();
        selectedId = in.readString();
        state = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        memberId = in.readString();
        memberState = in.readString();
        memberUserId = in.readString();
    }

    public String getBuyId() {
        return buyId;
    }

    public void setBuyId(String buyId) {
        this.buyId = buyId;
    }

    public String getBuyName() {
        return buyName;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public void setDurationType(String durationType) {
        this.durationType = durationType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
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

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberState(String memberState) {
        this.memberState = memberState;
    }

    public String getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(String memberUserId) {
        this.memberUserId = memberUserId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same sequence the Parcel constructor reads. The flags are not consulted,
        // since every field is a string or an int.
        dest.writeString(buyId);
        dest.writeString(buyName);
        dest.writeString(buyType);
        dest.writeString(description);
        dest.writeString(closeTime);
        dest.writeString(closeType);
        dest.writeString(startTime);
        dest.writeString(startType);
        dest.writeString(durationType);
        dest.writeInt(duration);
        dest.writeString(selectedId);
        dest.writeString(state);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(memberId);
        dest.writeString(memberState);
        dest.writeString(memberUserId);
    }

    /**
     * Android looks up this static CREATOR when unparceling a GroupBuy, for example from Intent
     * extras. createFromParcel delegates to the Parcel constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<GroupBuy> CREATOR = new Creator<GroupBuy>() {
        @Override
        public GroupBuy createFromParcel(Parcel in) {
            return new GroupBuy(in);
        }

        @Override
        public GroupBuy[] newArray(int size) {
            return new GroupBuy[size];
        }
    };
}
