/*
 * Groups message data by category, with one field per category, each typed as its own subclass of
 * BaseMessageInfo. The nested subclasses declare no members, so they differ only in name and every
 * field holds the same kind of data. Any category left unset stays null, so readers must check
 * each one separately.
 */
package com.fenronor.data;

public class NewMessageInfo {
	/**
	 * Field names are upper case with underscores, and each accessor is built around that exact
	 * name, such as getUSER_COUPON_MSG, so code that looks properties up by name must use these
	 * spellings.
	 */
	private USERCOUPONMSGBean USER_COUPON_MSG;

	public USERCOUPONMSGBean getUSER_COUPON_MSG() {
		return USER_COUPON_MSG;
	}

	public void setUSER_COUPON_MSG(USERCOUPONMSGBean uSER_COUPON_MSG) {
		USER_COUPON_MSG = uSER_COUPON_MSG;
	}

	private C2CBUYCAREVALUSER C2C_BUY_CAR_EVAL_USER;
	private C2CVHHISFAILMSGBean C2C_VH_HIS_FAIL_MSG;
	private C2CVHHISSUCCMSGBean C2C_VH_HIS_SUCC_MSG;
	private SYSTEMMSGBean SYSTEM_MSG;
	private TOPICMSGBean TOPIC_MSG;
	private PRICEMSGBean PRICE_MSG;
	private C2CMTAFAILMSGBean C2C_MTA_FAIL_MSG;
	private C2CMTASUCCMSGBean C2C_MTA_SUCC_MSG;
	private C2CFAVORCAREVALUSER C2C_FAVOR_CAR_EVAL_USER;
	public C2CBUYCAREVALUSER getC2C_BUY_CAR_EVAL_USER() {
		return C2C_BUY_CAR_EVAL_USER;
	}
	public void setC2C_BUY_CAR_EVAL_USER(
			C2CBUYCAREVALUSER c2C_BUY_CAR_EVAL_USER) {
		C2C_BUY_CAR_EVAL_USER = c2C_BUY_CAR_EVAL_USER;
	}
	public C2CVHHISFAILMSGBean getC2C_VH_HIS_FAIL_MSG() {
		return C2C_VH_HIS_FAIL_MSG;
	}
	public void setC2C_VH_HIS_FAIL_MSG(C2CVHHISFAILMSGBean c2C_VH_HIS_FAIL_MSG) {
		C2C_VH_HIS_FAIL_MSG = c2C_VH_HIS_FAIL_MSG;
	}
	public C2CVHHISSUCCMSGBean getC2C_VH_HIS_SUCC_MSG() {
		return C2C_VH_HIS_SUCC_MSG;
	}
	public void setC2C_VH_HIS_SUCC_MSG(C2CVHHISSUCCMSGBean c2C_VH_HIS_SUCC_MSG) {
		C2C_VH_HIS_SUCC_MSG = c2C_VH_HIS_SUCC_MSG;
	}
	public SYSTEMMSGBean getSYSTEM_MSG() {
		return SYSTEM_MSG;
	}
	public void setSYSTEM_MSG(SYSTEMMSGBean sYSTEM_MSG) {
		SYSTEM_MSG = sYSTEM_MSG;
	}
	public TOPICMSGBean getTOPIC_MSG() {
		return TOPIC_MSG;
	}
	public void setTOPIC_MSG(TOPICMSGBean tOPIC_MSG) {
		TOPIC_MSG = tOPIC_MSG;
	}
	public PRICEMSGBean getPRICE_MSG() {
		return PRICE_MSG;
	}
	public void setPRICE_MSG(PRICEMSGBean pRICE_MSG) {
		PRICE_MSG = pRICE_MSG;
	}
	public C2CMTAFAILMSGBean getC2C_MTA_FAIL_MSG() {
		return C2C_MTA_FAIL_MSG;
	}
	public void setC2C_MTA_FAIL_MSG(C2CMTAFAILMSGBean c2C_MTA_FAIL_MSG) {
		C2C_MTA_FAIL_MSG = c2C_MTA_FAIL_MSG;
	}
	public C2CMTASUCCMSGBean getC2C_MTA_SUCC_MSG() {
		return C2C_MTA_SUCC_MSG;
	}
	public void setC2C_MTA_SUCC_MSG(C2CMTASUCCMSGBean c2C_MTA_SUCC_MSG) {
		C2C_MTA_SUCC_MSG = c2C_MTA_SUCC_MSG;
	}
	public C2CFAVORCAREVALUSER getC2C_FAVOR_CAR_EVAL_USER() {
		return C2C_FAVOR_CAR_EVAL_USER;
	}
	/**
	 * The parameter is spelled differently from the field, but it assigns C2C_FAVOR_CAR_EVAL_USER
	 * like the other setters.
	 */
	public void setC2C_FAVOR_CAR_EVAL_USER(
			C2CFAVORCAREVALUSER c2cFaverCarEvalUser) {
		C2C_FAVOR_CAR_EVAL_USER = c2cFaverCarEvalUser;
	}
	
	/**
	 * All the category types are static nested classes, so each can be created on its own without
	 * a NewMessageInfo; C2CBUYCAREVALUSER and C2CFAVORCAREVALUSER lack the Bean suffix but are
	 * built the same way.
	 */
	public static class USERCOUPONMSGBean extends BaseMessageInfo {

	}
	public static class C2CBUYCAREVALUSER extends BaseMessageInfo {

	}
	public static class C2CFAVORCAREVALUSER extends BaseMessageInfo {

	}
	public static class C2CMTASUCCMSGBean extends BaseMessageInfo{

	}
	public static class C2CMTAFAILMSGBean extends BaseMessageInfo{

	}
	public static class PRICEMSGBean extends BaseMessageInfo{

	}
	public static class C2CVHHISSUCCMSGBean extends BaseMessageInfo{

	}
	public static class C2CVHHISFAILMSGBean extends BaseMessageInfo{

	}
	public static class TOPICMSGBean extends BaseMessageInfo{
		
	}
	public static class SYSTEMMSGBean extends BaseMessageInfo{

	}
}
