/*
 * Serializable base that holds a name and an integer id.
 */
package com.fenronor.data;

import java.io.Serializable;

public class BaseInfo implements Serializable {
	/**
	 * These fields are package-private, so same-package subclasses such as BrandInfo can reach
	 * them directly.
	 */
	String name_;
	int id_;

    public void setName(String name) {
        name_ = name;
    }

    public String getName() {
        return name_;
    }

    public void setId(int id) {
        id_ = id;
    }

    public int getId() {
        return id_;
    }
}
