package com.jaldeza.genericapp.models.home;

import java.io.Serializable;

/**
 * Common fields of the items a home section lists: id, name and image URL.
 */
public class HomeItem implements Serializable {
    private String id;
    private String name;
    private String src;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
