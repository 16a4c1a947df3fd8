// Stand-in for Baidu's location SDK (not served on Maven Central): only the members this app calls.
// The options are accepted and not used: the stand-in client reports a set place, not a measured one.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setProdName(String prodName) {
    }
}
