/*
 * Mutable holder for the result of a vehicle identification lookup: engine number, plate, model,
 * owner, vehicle type, VIN, config string, issue and register dates, a request id and a success
 * flag. All values are plain strings except success. If the object is filled by Gson's default
 * naming, JSON keys must match these snake_case field names exactly.
 */
package com.fenronor.data;

public class VinInfo {

	private String config_str;
	private String engine_num;
	private String issue_date;
	private String model;
	private String owner;
	private String plate_num;
	private String register_date;
	private String request_id;
	/**
	 * A primitive boolean, so it reads false until setSuccess(true) is called.
	 */
	private boolean success;
	private String vehicle_type;
	private String vin;
	public void setConfig_str(String config_str) {
	     this.config_str = config_str;
	 }

	 public void setEngine_num(String engine_num) {
	     this.engine_num = engine_num;
	 }

	 public void setIssue_date(String issue_date) {
	     this.issue_date = issue_date;
	 }

	 public void setModel(String model) {
	     this.model = model;
	 }

	 public void setOwner(String owner) {
	     this.owner = owner;
	 }

	 public void setPlate_num(String plate_num) {
	     this.plate_num = plate_num;
	 }

	 public void setRegister_date(String register_date) {
	     this.register_date = register_date;
	 }

	 public void setRequest_id(String request_id) {
	     this.request_id = request_id;
	 }

	 public void setSuccess(boolean success) {
	     this.success = success;
	 }

	 public void setVehicle_type(String vehicle_type) {
	     this.vehicle_type = vehicle_type;
	 }

	 public void setVin(String vin) {
	     this.vin = vin;
	 }

	 public String getConfig_str() {
	     return config_str;
	 }

	 public String getEngine_num() {
	     return engine_num;
	 }

	 public String getIssue_date() {
	     return issue_date;
	 }

	 public String getModel() {
	     return model;
	 }

	 public String getOwner() {
	     return owner;
	 }

	 public String getPlate_num() {
	     return plate_num;
	 }

	 public String getRegister_date() {
	     return register_date;
	 }

	 public String getRequest_id() {
	     return request_id;
	 }

	 /**
	  * The getter for the boolean is named getSuccess rather than isSuccess. Code that looks for
	  * the isSuccess form will not find it.
	  */
	 public boolean getSuccess() {
	     return success;
	 }

	 public String getVehicle_type() {
	     return vehicle_type;
	 }

	 public String getVin() {
	     return vin;
	 }

}
