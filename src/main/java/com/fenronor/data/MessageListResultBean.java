/*
 * Holds a message-list response and turns each message into a MessageInfo for display. The
 * conversion walks data in order and maps the payload's b string to a numeric type. It then builds
 * the content either from the bean's own text or by filling a template taken from the JSON in
 * payload c. Last it sets the login flag from t and the new flag from status. Each bean yields
 * exactly one MessageInfo in the same order, because the item is added even when its conversion
 * throws part-way.
 */
package com.fenronor.data;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResultBean {

	private String code;
	private String msg;
	/**
	 * Starts as an empty list, so converting an instance whose data was never set returns an empty
	 * list.
	 */
	private ArrayList<MessageBean> data = new ArrayList<MessageListResultBean.MessageBean>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<MessageBean> getData() {
		return data;
	}

	public void setData(ArrayList<MessageBean> data) {
		this.data = data;
	}

	/**
	 * Builds a new list on each call and does not change the beans in data.
	 */
	public ArrayList<MessageInfo> convertToMessageIngoList() {
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		for (int i = 0; i < data.size(); i++) {
			MessageInfo info = new MessageInfo();
			MessageBean bean = data.get(i);
			try {
				info.setId(bean.getRecord_id());
				info.setTitle(bean.getTitle());
				info.setUrl(bean.getPayload().getU());
				info.setDateString(bean.getCreate_time());
				// Stays 0 when b is null or not one of the listed strings; this chain never
				// produces 8 or 10.
				int type = 0;
				String payloadType = bean.getPayload().getB();
				if ("PRICE_MSG".equals(payloadType)) {
					type = 1;
				}
				else if ("C2C_MTA_SUCC_MSG".equals(payloadType)) {
					type = 2;
				}
				else if ("C2C_MTA_FAIL_MSG".equals(payloadType)) {
					type = 3;
				}
				else if ("TOPIC_MSG".equals(payloadType)) {
					type = 4;
				}
				else if ("C2C_VH_HIS_SUCC_MSG".equals(payloadType)) {
					type = 5;
				}
				else if ("C2C_VH_HIS_FAIL_MSG".equals(payloadType)) {
					type = 6;
				}
				else if ("C2C_FAVOR_CAR_EVAL_USER".equals(payloadType)) {
					type = 7;
				}
				else if ("C2C_BUY_CAR_EVAL_USER".equals(payloadType)) {
					type = 9;
				}
				else if ("USER_COUPON_MSG".equals(payloadType)) 
				{
					//我的通用优惠券推送type
					type = 11;
				}
				
				info.setType(type);
				// Types 0 and 11 share one branch; type 9 stores the raw c string and then runs
				// into the series-template branch below.
				switch (type) {
				case 0:
				case 11:
					info.setContent(bean.getContent());
					info.setPicUrl(bean.getPayload().getPic_url());
					break;

				case 9:
					info.setJsonC(bean.getPayload().getC());
					// 继续按车系模板生成内容
				case 2:
				case 3:
				case 5:
				case 6:
					try {
						// c must be a JSON object holding "tpl" and "series_name"; for example tpl
						// "%s price dropped" with series_name "X" yields "<font
						// color="#ff6600">X</font> price dropped".
						JSONObject jsonObject = new JSONObject(bean.getPayload().getC());
						String tpl = jsonObject.getString("tpl");
						String car_name = jsonObject.getString("series_name");
						info.setContent(String.format(tpl,
								MessageFormat.format("<font color=\"#ff6600\">{0}</font>", car_name)));
					} catch (Exception e) {
						// A parse or format failure leaves content unset, but needLogin and isNew
						// are still applied afterwards.
						e.printStackTrace();
					}

					break;
				// Reads "car_name" instead of "series_name"; only JSONException is caught here, so
				// an IllegalFormatException from a tpl with two %s goes to the outer catch and
				// skips needLogin and isNew.
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(bean.getPayload().getC());
						String car_name = jsonObject.getString("car_name");
						String tpl = jsonObject.getString("tpl");
						info.setContent(String.format(tpl,
								MessageFormat.format("<font color=\"#ff6600\">{0}</font>", car_name)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					info.setContent(bean.getContent());
					info.setPicUrl(bean.getPayload().getPic_url());
					break;
				
				case 7:
					info.setContent(bean.getContent());
					break;
				default:
					break;
				}

				// needLogin is only ever set to true here, never to false.
				String linkType = bean.getPayload().getT();

				if ("URL_L".equals(linkType) || "OPEN_L".equals(linkType)) {
					info.setNeedLogin(true);
				}

				// A null status throws here; the outer catch then leaves isNew unset for that
				// item.
				if (bean.getStatus().equalsIgnoreCase("1")) {
					info.setIsNew(true);
				} else {
					info.setIsNew(false);
				}

			} catch (Exception e) {
				// Logs the failure and moves on, so one bad message keeps whatever fields were set
				// before the error and never drops the rest of the list.
				e.printStackTrace();
			}
			list.add(info);
		}

		return list;
	}

	public static class C {
		private String car_name;
		private String tpl;

		public String getCar_name() {
			return car_name;
		}

		public void setCar_name(String car_name) {
			this.car_name = car_name;
		}

		public String getTpl() {
			return tpl;
		}

		public void setTpl(String tpl) {
			this.tpl = tpl;
		}

	}

	public static class PayLoad {
		private String b; // 消息类型，如 PRICE_MSG、TOPIC_MSG、C2C_MTA_SUCC_MSG、USER_COUPON_MSG 等
		private String u; // 跳转地址
		private String c; // 模板内容的 JSON 字符串
		private String t; // 跳转类型，URL_L 和 OPEN_L 需要登录
		/**
		 * Only the type 0, 4 and 11 branches copy this into the result.
		 */
		private String pic_url;

		public String getB() {
			return b;
		}

		public void setB(String b) {
			this.b = b;
		}

		public String getU() {
			return u;
		}

		public void setU(String u) {
			this.u = u;
		}

		public String getC() {
			return c;
		}

		public void setC(String c) {
			this.c = c;
		}

		public String getT() {
			return t;
		}

		public void setT(String t) {
			this.t = t;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

	}

	public static class MessageBean {
		private String title;
		private String content;
		private String record_id;
		private String status;
		private String create_time;
		private String update_time;

		private PayLoad payload;

		public String getRecord_id() {
			return record_id;
		}

		public void setRecord_id(String record_id) {
			this.record_id = record_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public PayLoad getPayload() {
			return payload;
		}

		public void setPayload(PayLoad payload) {
			this.payload = payload;
		}

	}

}
