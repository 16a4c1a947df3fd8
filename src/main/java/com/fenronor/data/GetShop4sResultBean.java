/*
 * Wraps one list of Shop4sBean that starts empty, so the getter returns non-null unless a setter
 * replaces it with null.
 */
package com.fenronor.data;

import java.util.ArrayList;

public class GetShop4sResultBean {
    private ArrayList<Shop4sBean> list4Shop = new ArrayList<Shop4sBean>();

    public ArrayList<Shop4sBean> getList4Shop() {
        return list4Shop;
    }

    public void setList4Shop(ArrayList<Shop4sBean> list4Shop) {
        this.list4Shop = list4Shop;
    }
}
