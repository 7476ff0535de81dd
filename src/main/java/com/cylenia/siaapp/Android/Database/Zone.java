// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

/**
 * Entity mapped to table "ZONE".
 */
public class Zone {

    /**
     * Primary key, held as a nullable Long that ZoneDao binds to column _id; it stays null for a
     * new row until ZoneDao.updateKeyAfterInsert copies in the rowid SQLite assigned.
     */
    private Long id;
    private String zone;
    private String color;
    private String message;
    /**
     * Kept as text, since ZoneDao stores and reads it as a TEXT column, so any numeric use needs
     * parsing by the caller.
     */
    private String mileage;
    /**
     * Has three states: null is stored as SQL NULL, true as 1 and false as 0.
     */
    private Boolean sendpush;

    public Zone() {
    }

    /**
     * Argument order follows the column order ZoneDao.readEntity reads, from id at offset 0 to
     * sendpush at offset 5.
     */
    public Zone(Long id, String zone, String color, String message, String mileage, Boolean sendpush) {
        this.id = id;
        this.zone = zone;
        this.color = color;
        this.message = message;
        this.mileage = mileage;
        this.sendpush = sendpush;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public Boolean getSendpush() {
        return sendpush;
    }

    public void setSendpush(Boolean sendpush) {
        this.sendpush = sendpush;
    }

}
