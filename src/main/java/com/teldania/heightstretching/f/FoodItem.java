/*
 * Holds one food entry as values the constructor sets once. The getters return them as given, with
 * no checks on nulls or ranges.
 */
package com.teldania.heightstretching.f;

/**
 * One food from food_json: name, note, type, type_p, link (the image name under food/) and
 * position.
 */
public class FoodItem {
    /**
     * The fields are package-private, so other classes in this package can read them directly as
     * well as through the getters.
     */
    String name;
    String note;
    int type;
    int typeP;
    String link;
    int position;

    public FoodItem(String name, String note, int type, int typeP, String link, int position) {
        this.name = name;
        this.note = note;
        this.type = type;
        this.typeP = typeP;
        this.link = link;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getType() {
        return type;
    }

    public int getTypeP() {
        return typeP;
    }

    public String getLink() {
        return link;
    }

    public int getPosition() {
        return position;
    }
}
