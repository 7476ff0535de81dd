// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

/**
 * Entity mapped to table "EVENTS".
 */
public class events implements java.io.Serializable {

    /** Not-null value. */
    private String t_id;
    private String title;
    private java.util.Date date_start;
    private java.util.Date end_date;
    private Boolean stopstop;

    public events() {
    }

    public events(String t_id, String title, java.util.Date date_start, java.util.Date end_date, Boolean stopstop) {
        this.t_id = t_id;
        this.title = title;
        this.date_start = date_start;
        this.end_date = end_date;
        this.stopstop = stopstop;
    }

    /** Not-null value. */
    public String getT_id() {
        return t_id;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.Date getDate_start() {
        return date_start;
    }

    public void setDate_start(java.util.Date date_start) {
        this.date_start = date_start;
    }

    public java.util.Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(java.util.Date end_date) {
        this.end_date = end_date;
    }

    public Boolean getStopstop() {
        return stopstop;
    }

    public void setStopstop(Boolean stopstop) {
        this.stopstop = stopstop;
    }

}
