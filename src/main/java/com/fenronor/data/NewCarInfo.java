/*
 * Plain bean for one new-car entry, holding a title, background and tip image strings, a link and
 * a flag telling whether login is needed.
 */
package com.fenronor.data;

public class NewCarInfo {
	private String title;
	private String background_img;
	private String link;
	/**
	 * Being a primitive boolean, this reads false until setNeed_login is called, so an unset value
	 * cannot be told apart from an explicit false.
	 */
	private boolean need_login;
	private String tip_img;//标志的内容
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBackground_img() {
		return background_img;
	}
	public void setBackground_img(String background_img) {
		this.background_img = background_img;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public boolean isNeed_login() {
		return need_login;
	}
	public void setNeed_login(boolean need_login) {
		this.need_login = need_login;
	}
	public String getTip_img() {
		return tip_img;
	}
	public void setTip_img(String tip_img) {
		this.tip_img = tip_img;
	}
	

	
}
