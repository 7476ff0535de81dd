// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

/**
 * Entity mapped to table "CONTACT".
 */
public class Contact {

    /** Not-null value. */
    private String id;
    private String name;
    private String contactNumber;
    private String email;

    public Contact() {
    }

    public Contact(String id, String name, String contactNumber, String email) {
        this.id = id;
        this.name = name;
        this.contactNumber = contactNumber;
        this.email = email;
    }

    /** Not-null value. */
    public String getId() {
        return id;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
