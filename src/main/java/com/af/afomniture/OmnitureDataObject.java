/*
 * Carries the page-tracking values that TrackOmniture copies onto the shared AppMeasurement before
 * calling track(). Most properties are plain stored strings with matching getters and setters.
 * Four getters, for newTag, password, osUsing and appVersion, return fixed literals and ignore
 * whatever their setters stored.
 */
package com.af.afomniture;

public class OmnitureDataObject {

	/**
	 * TrackOmniture sends nothing unless this is non-null, so it must be set before a tracking
	 * call.
	 */
	private String pageName;
	private String channel;
	private String newTag;
	private String appVersion;
	private String password;
	private String osUsing;
	private String products;
	private String callToAction;
	private String prop6;
	/**
	 * eVar26 and eVar27 are kept here, but TrackOmniture does not copy them onto the measurement.
	 */
	private String eVar26;
	private String eVar27;
	private String prop2;
	private String eVar1;
	private String prop3;
	private String prop7;
	private String events;
	private String prop1;

	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	/**
	 * Returns the literal "New" whatever setNewTag was given.
	 */
	public String getNewTag() {
		return "New";
	}
	public void setNewTag(String newTag) {
		this.newTag = newTag;
	}
	/**
	 * Returns a constant string; the value passed to setPassword is stored but not returned here.
	 */
	public String getPassword() {
		return "OMNITURE_PASSWORD_PLACEHOLDER";
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Returns the literal "Android" regardless of setOsUsing.
	 */
	public String getOsUsing() {
		return "Android";
	}
	public void setOsUsing(String osUsing) {
		this.osUsing = osUsing;
	}
	/**
	 * Returns the literal "Version0.3" regardless of setAppVersion.
	 */
	public String getAppVersion() {
		return "Version0.3";
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getProducts() {
		return products;
	}
	public void setProducts(String products) {
		this.products = products;
	}
	public String getCallToAction() {
		return callToAction;
	}
	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}
	public String getProp3() {
		return prop3;
	}
	public void setProp3(String prop3) {
		this.prop3 = prop3;
	}
	public String getProp7() {
		return prop7;
	}
	public void setProp7(String prop7) {
		this.prop7 = prop7;
	}
	public String getEvents() {
		return events;
	}
	public void setEvents(String events) {
		this.events = events;
	}
	public String getProp1() {
		return prop1;
	}
	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}
	public String geteVar1() {
		return eVar1;
	}
	public void seteVar1(String eVar1) {
		this.eVar1 = eVar1;
	}
	public String geteVar26() {
		return eVar26;
	}
	public void seteVar26(String eVar26) {
		this.eVar26 = eVar26;
	}
	public String geteVar27() {
		return eVar27;
	}
	public void seteVar27(String eVar27) {
		this.eVar27 = eVar27;
	}
	public String getProp2() {
		return prop2;
	}
	public void setProp2(String prop2) {
		this.prop2 = prop2;
	}
	public String getProp6() {
		return prop6;
	}
	public void setProp6(String prop6) {
		this.prop6 = prop6;
	}
}
