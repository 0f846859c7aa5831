package com.fenrarex.musicity.model;

/**
 * An agreement the user accepts when registering; its content is loaded by id.
 */
public class Agreement {
    private long agreementId;
    private String agreementName;

    public Agreement() {
    }

    public long getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(long agreementId) {
        this.agreementId = agreementId;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }
}
