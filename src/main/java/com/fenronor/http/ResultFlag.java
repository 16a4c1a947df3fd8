/*
 * Mutable holder for a success flag and a message that starts empty.
 */
package com.fenronor.http;

class ResultFlag {
    boolean success;
    String message = "";
}
