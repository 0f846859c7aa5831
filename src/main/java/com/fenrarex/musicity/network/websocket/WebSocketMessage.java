package com.fenrarex.musicity.network.websocket;

/**
 * A JSON message from the websocket server, read by Gson: the field names are the JSON keys.
 * masterType is a CONST.MessageMasterType, detailType a CONST.MessageControlType.
 */
public class WebSocketMessage {
    private String masterType;
    private String detailType;
    private String objectId;
    private String detailId;
    private String content;

    public String getMasterType() {
        return masterType;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getContent() {
        return content;
    }
}
