// Stand-in for Umeng push (the served com.umeng.umsdk:push:6.0.1 AAR fails on the JVM: its classes lack stack map
// frames, and it needs Umeng common and UTDID classes its POM does not bring): only the members this app calls.
package com.umeng.message.common.inter;

public interface ITagManager {

    /** The server's answer to a tag request; the stand-in never has one. */
    class Result {
    }
}
