/*
 * Holds an id, title and subtitle that are set once in the constructor and only read afterwards.
 * It is Serializable, and none of the fields is transient.
 */
package com.teldania.heightstretching.f;

import java.io.Serializable;

public class TitledEntry implements Serializable {
    String title;
    String subtitle;
    int id;

    public TitledEntry(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }
}
