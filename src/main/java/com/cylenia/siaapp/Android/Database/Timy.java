// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

/**
 * Entity mapped to table "TIMY".
 */
public class Timy implements java.io.Serializable {

    /**
     * Null for a new, unsaved item. TimyDao writes SQLite's row id back here after insert, and a
     * non-null value is bound as the "_id" on save.
     */
    private Long id;
    private String title;
    private String news;
    private String longitude;
    private String latitude;
    /**
     * Held as a plain string and stored as TEXT. No date conversion takes place, unlike the Date
     * fields handled by EventsDao.
     */
    private String datedate;
    private String category_id;
    /**
     * is_red and is_active are strings, not booleans. They are stored and read back exactly as
     * given.
     */
    private String is_red;
    private String is_active;
    /**
     * The capitalised name is kept through the whole mapping: the getter getCategory, the property
     * named "Category" and the column CATEGORY.
     */
    private String Category;
    private String icons;

    public Timy() {
    }

    /**
     * The eleven arguments follow column ordinals 0 to 10, the order in which TimyDao.readEntity
     * passes cursor values.
     */
    public Timy(Long id, String title, String news, String longitude, String latitude, String datedate, String category_id, String is_red, String is_active, String Category, String icons) {
        this.id = id;
        this.title = title;
        this.news = news;
        this.longitude = longitude;
        this.latitude = latitude;
        this.datedate = datedate;
        this.category_id = category_id;
        this.is_red = is_red;
        this.is_active = is_active;
        this.Category = Category;
        this.icons = icons;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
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

    public String getDatedate() {
        return datedate;
    }

    public void setDatedate(String datedate) {
        this.datedate = datedate;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getIs_red() {
        return is_red;
    }

    public void setIs_red(String is_red) {
        this.is_red = is_red;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

}
