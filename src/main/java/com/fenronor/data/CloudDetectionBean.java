package com.fenronor.data;

/**
 * Answer to a cloud inspection request.
 */
public class CloudDetectionBean {
    /**
     * Primitive, so it is false when never set, which reads the same as a refused request.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
