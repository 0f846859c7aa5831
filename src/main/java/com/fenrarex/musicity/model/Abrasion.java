/*
 * Holds a worn part of a rental item: the part's id and name, the damage's id and name, and its
 * pictures. Only the pictures, part name and damage name can be read back through getters.
 */
package com.fenrarex.musicity.model;

/**
 * A worn or damaged part of a rental item, with its pictures (comma-separated).
 */
public class Abrasion {
    private String abrasionId;
    /**
     * One string holds every picture, separated by commas; a reader must split it.
     */
    private String pictures;
    private String partId;
    private String partName;
    private String damageId;
    private String damageName;

    public Abrasion() {
    }

    public void setAbrasionId(String abrasionId) {
        this.abrasionId = abrasionId;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setDamageId(String damageId) {
        this.damageId = damageId;
    }

    public String getDamageName() {
        return damageName;
    }

    public void setDamageName(String damageName) {
        this.damageName = damageName;
    }
}
