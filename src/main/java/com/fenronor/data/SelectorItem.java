package com.fenronor.data;

/**
 * An option of a selector dialog: the text shown and the value sent.
 */
public class SelectorItem {
    private String text;
    /**
     * value is boxed, but the constructor takes an int, so value is never null.
     */
    private Integer value;

    public SelectorItem(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * The dialog's ArrayAdapter shows an item by its toString.
     */
    @Override
    public String toString() {
        return text;
    }
}
