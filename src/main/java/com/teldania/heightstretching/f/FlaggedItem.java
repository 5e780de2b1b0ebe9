/*
 * Pairs a name with a Boolean flag that can change, and can be null. The constructor receives an
 * id and subtitle but keeps neither.
 */
package com.teldania.heightstretching.f;

public class FlaggedItem {
    String name;
    Boolean enabled;

    public FlaggedItem(int id, String name, String subtitle, Boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
