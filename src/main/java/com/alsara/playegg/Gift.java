/*
 * Holds one gift's name, type, category id, type id and credits as a mutable bean. Every field can
 * be set, but only the category and type ids can be read back, so name, type and credits are
 * write-only from outside.
 */
package com.alsara.playegg;

public class Gift {
    private String name;
    private String type;
    private String categoryId;
    private String typeId;
    private int credits;

    public String getCategoryId() {
        return categoryId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCredits(final int credits) {
        this.credits = credits;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setTypeId(final String typeId) {
        this.typeId = typeId;
    }
}
