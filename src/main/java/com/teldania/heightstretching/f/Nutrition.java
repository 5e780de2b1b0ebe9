/*
 * Holds one row of db_nutrition. DatabaseHelper reads the getters to insert or update a row and
 * fills the setters from cursor columns 0 to 5.
 */
package com.teldania.heightstretching.f;

public class Nutrition {
    int id;
    String date;
    String name;
    String note;
    String type;
    String link;

    /**
     * DatabaseHelper builds rows through this empty constructor and the setters.
     */
    public Nutrition() {
    }

    /**
     * The parameters follow the table's column order, with link before type, not the order the
     * fields are declared in.
     */
    public Nutrition(int id, String date, String name, String note, String link, String type) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.note = note;
        this.type = type;
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }
}
