// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

/**
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    private Long id;
    private String title;
    private String icons;

    public Category() {
    }

    public Category(Long id, String title, String icons) {
        this.id = id;
        this.title = title;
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

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

}
