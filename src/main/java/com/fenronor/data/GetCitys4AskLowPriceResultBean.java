/*
 * Wraps a city-list reply: a success flag and message, plus two separate lists, one of the nested
 * city records and one of CityInfo. Nothing in this class copies between the lists, so each is
 * filled on its own.
 */
package com.fenronor.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCitys4AskLowPriceResultBean implements Serializable {
    /**
     * success_ defaults to false, so a reply that never sets it reads as failed.
     */
    private boolean success_=false;
    private String message_;
    /**
     * Both lists start empty rather than null, and the getters hand out the live list, so adding
     * to a returned list changes this bean; a setter can still replace either with null.
     */
    private ArrayList<CityInfo_4AskLowPrice> data = new ArrayList<>();
    private ArrayList<CityInfo> list4CityInfo = new ArrayList<>();

    public boolean isSuccess() { return success_; }
    public void setSuccess(boolean success_) { this.success_=success_; }
    public String getMessage() { return message_; }
    public void setMessage(String message_) { this.message_=message_; }
    public ArrayList<CityInfo_4AskLowPrice> getData() { return data; }
    public void setData(ArrayList<CityInfo_4AskLowPrice> data) { this.data=data; }
    public ArrayList<CityInfo> getList4CityInfo() { return list4CityInfo; }
    public void setList4CityInfo(ArrayList<CityInfo> list4CityInfo) { this.list4CityInfo=list4CityInfo;
    }

    public static class CityInfo_4AskLowPrice implements Serializable{
        /**
         * id and prov are ints, so they read as 0 when never set.
         */
        private int id;
        private String name;
        private int prov;       //省份id
        private String prov_simp_name;     //省份简称
        private String initial; //拼音首字母

        public int getId()                 {    return id;           }
        public void setId(int id)          { this.id = id;           }
        public String getName()            { return name;            }
        public void setName(String name)   { this.name = name;       }
        public int getProv()               { return prov;            }
        public void setProv(int prov)      { this.prov = prov;       }
        public String getProv_simp_name(){ return prov_simp_name; }
        public void setProv_simp_name(String prov_simp_name){
            this.prov_simp_name = prov_simp_name;
        }
        public String getInitial()         { return initial;         }
        public void setInitial(String initial) {   this.initial = initial; }
    }
}
