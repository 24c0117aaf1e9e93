/*
 * Holds one named index entry: an int id, a name, a category, a description and a local date-time
 * kept as text. All fields are plain and serializable, stay null or 0 until set, and nothing
 * parses the date-time.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

public class Indices implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String category;
    private String description;
    private String localDateTime;

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getLocalDateTime() {
        return localDateTime;
    }

    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalDateTime(String localDateTime) {
        this.localDateTime = localDateTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
