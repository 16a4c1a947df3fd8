/*
 * Serializable province record whose ordering and identity rest only on sld, compared without
 * regard to case. compareTo, equals and hashCode all read sld, so provinces with different ids or
 * names but matching sld count as equal. toString returns the province name.
 */
package com.fenronor.data;

import java.io.Serializable;

public class ProvinceInfo implements Serializable,Comparable<ProvinceInfo>{
	private int provinceId;
	private String provinceName;
	//相关省份
	private String realateProv;
	private String sld;
	private int region_id;

    public String getSld() {
        return sld;
    }

    public void setSld(String sld) {
        this.sld = sld;
    }

    public int getProvinceId() {
		return provinceId;
	}
	public int getRegion_id() {
		return region_id;
	}
	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getRealateProvience() {
		return realateProv;
	}
	public void setRealateProvience(String realat) {
		this.realateProv = realat;
	}
	
	@Override
	public String toString() {
		// Returns provinceName as it stands, which is null if it was never set.
		return provinceName;
	}
	/**
	 * Delegates to String.compareToIgnoreCase, so "ab" and "AB" compare as 0; a null sld on either
	 * side throws NullPointerException.
	 */
	@Override
	public int compareTo(ProvinceInfo another) throws ClassCastException {
		return this.sld.compareToIgnoreCase(another.getSld());
	}
	/**
	 * Any non-ProvinceInfo argument, null included, gives false; otherwise two provinces are equal
	 * exactly when compareTo returns 0.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof ProvinceInfo))
            return false;
        else
        {
        	ProvinceInfo member = (ProvinceInfo)obj;
            int result;
            result = this.compareTo(member);
            if(result == 0)
                return true;
            else
                return false;
        }
	}
	/**
	 * Folds each code point after upper- then lower-casing it, matching the case-insensitive
	 * compare so equal objects hash alike: "Ab" gives 31*0+97=97, then 31*97+98=3105, the same as
	 * "ab" or "AB". The index advances by Character.charCount, so a supplementary character is
	 * folded once.
	 */
	@Override
	public int hashCode(){
		int h = 0;
		for (int i = 0; i < this.sld.length(); ) {
			int cp = this.sld.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}

	
}
