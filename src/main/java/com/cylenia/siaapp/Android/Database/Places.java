// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

/**
 * Entity mapped to table "PLACES".
 */
public class Places {

    /**
     * Stays null until the row is inserted. PlacesDao then copies SQLite's assigned row id back
     * into it.
     */
    private Long id;
    /**
     * Coordinates are kept as text end to end. Nothing in the database code parses them as
     * numbers.
     */
    private String longitude;
    private String latitude;
    /**
     * A plain string column. The PLACES table declares no constraint tying it to any other table.
     */
    private String zone_id;

    public Places() {
    }

    /**
     * Argument order matches the column ordinals 0 to 3, so PlacesDao.readEntity can pass cursor
     * values straight through.
     */
    public Places(Long id, String longitude, String latitude, String zone_id) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.zone_id = zone_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

}
