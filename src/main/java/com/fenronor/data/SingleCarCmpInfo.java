package com.fenronor.data;

import java.util.Map;

/**
 * One car's column of a comparison: name, picture and its values by category and field.
 */
public class SingleCarCmpInfo {
    private String modelName;
    private String imgUrl;
    /**
     * The outer key is the category, the inner key the field name, and the value the text shown in
     * this car's column.
     */
    private Map<String, Map<String, String>> values;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Map<String, Map<String, String>> getValues() {
        return values;
    }

    public void setValues(Map<String, Map<String, String>> values) {
        this.values = values;
    }
}
