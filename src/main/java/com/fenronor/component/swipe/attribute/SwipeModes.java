/*
 * Single lets SwipeHelper keep one item open at a time; Multiple tracks any number.
 */
package com.fenronor.component.swipe.attribute;

public class SwipeModes {

    public static enum ShowMode {
        Single, Multiple;
    }
}
