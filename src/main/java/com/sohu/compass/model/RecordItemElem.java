/*
 * Holds one recorded event as a flat set of identity, device, network, location, Wi-Fi, app,
 * session, exception, page, network-request, routing-stack and hardware fields, and converts it to
 * and from org.json objects. Values come in through the setters or through ParseFromObject, and go
 * out through toJSONObject, which toJSON and toString turn into text. The isShort flag picks
 * numbered keys "p1" to "p89" or the field names as keys, and both directions must use the same
 * choice for a round trip. toJSONObject reads four identifier fields through getters that blank
 * them on one app channel, and every boolean is written only when its separate visible flag is
 * set.
 */
package com.sohu.compass.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with the implicit no-argument constructor, so a fresh item holds null strings, zero
 * numbers, null enums and false flags, all of which toJSONObject leaves out; ParseFromObject fills
 * absent strings with "" instead, which toJSONObject also leaves out, so both kinds of empty give
 * the same output.
 */
public class RecordItemElem implements Serializable {
	
	//------------------------------------ 用户相关 身份标识-----------------------------------------
	private  String uid_sid;
	/**
	 * Stored exactly as set; getUid_imsi and therefore the JSON output may replace it with ""
	 * depending on appmeta_channel, while the field itself keeps the value.
	 */
	private  String uid_imsi; 
	private  String uid_uid;
	private  String uid_idfv; 
	/**
	 * Hidden by its getter on the same channel that getUid_imsi tests for.
	 */
	private  String uid_mac;
	private  String uid_idfa;
	/**
	 * Hidden by its getter on the same channel that getUid_imsi tests for.
	 */
	private  String uid_imei;
	private  String uid_phone_number;
	private  String uid_androidid;
	/**
	 * setUid_login leaves uid_login_visible alone, so setting only the value never puts it into
	 * the JSON; both setters are needed.
	 */
	private  boolean uid_login;
	/**
	 * Flag for whether uid_login is written at all. toJSONObject tests this flag, not the value,
	 * so a false login is sent only when the flag is set. ParseFromObject sets it when the key is
	 * there.
	 */
	private  boolean uid_login_visible;
	//-------------------------  设备相关 手机硬件------------------------------
	private  String device_phone_name;
	private  String device_os_ver;
	private  String device_os;
	private  String device_brand;
	private  String device_sim_number;
	private  String device_model;
	/**
	 * Like every int and long field here, 0 counts as absent: toJSONObject skips it and
	 * ParseFromObject returns 0 for a missing key, so a real 0 and a missing value cannot be told
	 * apart after a round trip.
	 */
	private  int device_sc;
	private  int device_rc;
	private  String device_cpu;
	private  boolean device_is_charge;
	/**
	 * Guards output of device_is_charge the same way uid_login_visible guards uid_login; it is set
	 * by ParseFromObject when the key exists or by setDevice_is_charge_visible.
	 */
	private  boolean device_is_charge_visible;
	private  int device_batterypercent;
	private  boolean device_is_usbdebug;
	/**
	 * Same guard role for device_is_usbdebug.
	 */
	private  boolean device_is_usbdebug_visible;
	private  int device_volume;
	private  String device_resolution;
	private  boolean device_shake;
	/**
	 * Same guard role for device_shake.
	 */
	private  boolean device_shake_visible;
	private  String device_typewriting; //手机输入法
	/**
	 * A value of 0 is dropped from output like any other zero int, so it reads back the same as a
	 * missing key.
	 */
	private  int device_timezone;
	//------------------------------ 手机网络 ------------------------------
	private  String network_signal; //信号强度
	private  String network_mnc;
	private  int network_cellid;
	private  String network_ip;
	//------------------------ 地理位置 ----------------------------------
	private  String geoinfo_city;
	private  String geoinfo_country;
	/**
	 * Doubles follow the same zero-means-absent rule: 0.0 and -0.0 both compare equal to 0 and are
	 * omitted, and optDouble with fallback 0 gives 0.0 back for a missing key.
	 */
	private  double geoinfo_longitude;
	private  double geoinfo_latitude;
	//---------------------- wifi 信息 ----------------------------
	private  String wifi_curname;
	private  String wifi_curmac;
	/**
	 * Held as one string rather than a JSON array, so it is written and read with plain string
	 * calls and keeps whatever format the caller gave it.
	 */
	private  String wifi_wifilist; //手机当前扫描到的wifi列表
	//---------------------- 手机安装APP列表 ----------------------------
	private  String device_applist;
	//------------------------------ App基本信息 ------------------------------------
	private  String appmeta_appname;
	private  String appmeta_appbundlename;
	private  String appmeta_appver;
	/**
	 * Read by the four blanking getters on every call, so this field decides whether uid_imsi,
	 * uid_mac, uid_imei and device_applist appear in output.
	 */
	private  String appmeta_channel;
	private  String sdk_version; //app sdk版本
	//------------ 特殊处理 埋点  ----------------
	private  EventActionType server_action;
	//------------------------app 前后台状态  -------------------------------
	private  SessionTypeEnum session_sessiontype;
	private  long session_duration;
	//------------------ 在app session中,打开其他app的 appname ----------------------
	private  String session_appname3rd;
	//------------------------ App异常相关 ----------------------------------
	private  String exception_class;
	private  String exception_msg;
	private  String exception_stack;
	//-------------------------- App事件记录时间 --------------------------------
	private  long time_stamp;
	//------------------- app 当前Activity渲染页面  -----------------------------
	private  String pageinfo_parentpage;
	private  String pageinfo_currentpage;
	private  String pageinfo_topage;
	private  long pageinfo_duration;
	private  long pageinfo_starttime;
	private  long pageinfo_endtime;
	private  String pageinfo_md5;
	/**
	 * Serialized as getNumber() with short keys and as toString() with long keys. ParseFromObject
	 * maps a missing key to valueOf(0), so null and the number-0 value both read back as
	 * valueOf(0); server_action and session_sessiontype use the same scheme.
	 */
	private  AppPageJumpType pageinfo_jumptype;
	//------------------------------网络请求 ------------------------------
	private  String requestinfo_schema;
	private  String requestinfo_domain;
	private  String requestinfo_url;
	private  String requestinfo_method;
	private  long requestinfo_ts;
	private  long requestinfo_ttfb; //Time to First Byte
	private  long requestinfo_time;  //Total时间
	private  long requestinfo_reqsize;  //Request Size in byte
	private  long requestinfo_ressize;  //Response Size in byte
	private  int requestinfo_code;
	private  String requestinfo_clientip;
	private  String requestinfo_serverip;
	private  String requestinfo_md5;
	private  int requestinfo_count;
	/**
	 * Sits among the request fields but has its own key "p75"; it is not one of the
	 * channel-blanked fields.
	 */
	private  String device_type;
	//----------------------- App在routing Device上的前端堆栈信息  --------------------------
	private  RoutingStack[] routing_stack;
	/**
	 * Kept apart from routing_stack: nothing in this class sets it from the array length, so
	 * callers keep the two consistent themselves.
	 */
	private  int routing_counter;  //堆栈内Stack数量
	private  long routing_duration;  //堆栈在前台的总时间
	//----------------------- 前端 Event  ---------------------------------
	private  String event_routing;
	private  String event_filter;
	private  String event_original;
	//----------------------- 硬体指纹  -------------------------------
	private  String build_hardware;
	private  String build_brand;
	private  String build_device;
	private  String build_product;
	private  String build_model;
	private  String build_bbv;
	private  boolean build_root;
	/**
	 * Only this flag decides whether build_root is written; it is set through
	 * setBuild_root_visible or by parsing a record that has the key.
	 */
	private  boolean build_root_visible;
	private  boolean build_change;
	/**
	 * Same guard role for build_change.
	 */
	private  boolean build_change_visible;
	
	// Getter for 用户相关 身份标识
	public String getUid_sid() {
		return uid_sid;
	}
	/**
	 * On the "Huawei" channel this returns "" whatever is stored. toJSONObject writes it through
	 * this getter, so the JSON output leaves it out as well.
	 */
	public String getUid_imsi() {
		// Huawei 渠道不返回该字段
		if("Huawei".equals(getAppmeta_channel())){
			return "";
		}
		return uid_imsi;
	}
	public String getUid_uid() {
		return uid_uid;
	}
	public String getUid_idfv() {
		return uid_idfv;
	}
	public String getUid_mac() {
		// Same exact, case-sensitive channel test as getUid_imsi; because equals is called on the
		// literal, a null channel falls through to the stored value.
		if("Huawei".equals(getAppmeta_channel())){
			return "";
		}
		return uid_mac;
	}
	public String getUid_idfa() {
		return uid_idfa;
	}
	public String getUid_imei() {
		// Blanked on the same channel; the field is untouched, so calling setAppmeta_channel with
		// another value makes the stored uid_imei visible again.
		if("Huawei".equals(getAppmeta_channel())){
			return "";
		}
		return uid_imei;
	}
	public String getUid_phone_number() {
		return uid_phone_number;
	}
	public String getUid_androidid() {
		return uid_androidid;
	}
	/**
	 * Returns the same field as isUid_login; neither tells whether the value will be serialized,
	 * which isUid_login_visible does.
	 */
	public boolean getUid_login() {
		return uid_login;
	}
	// Getter for 设备相关 手机硬件
	public String getDevice_phone_name() {
		return device_phone_name;
	}
	public String getDevice_os_ver() {
		return device_os_ver;
	}
	public String getDevice_os() {
		return device_os;
	}
	public String getDevice_brand() {
		return device_brand;
	}
	public String getDevice_sim_number() {
		return device_sim_number;
	}
	public String getDevice_model() {
		return device_model;
	}
	public int getDevice_sc() {
		return device_sc;
	}
	public int getDevice_rc() {
		return device_rc;
	}
	public String getDevice_cpu() {
		return device_cpu;
	}
	public boolean getDevice_is_charge() {
		return device_is_charge;
	}
	public int getDevice_batterypercent() {
		return device_batterypercent;
	}
	public boolean getDevice_is_usbdebug() {
		return device_is_usbdebug;
	}
	public int getDevice_volume() {
		return device_volume;
	}
	public String getDevice_resolution() {
		return device_resolution;
	}
	public boolean getDevice_shake() {
		return device_shake;
	}
	public String getDevice_typewriting() {
		return device_typewriting;
	}
	public int getDevice_timezone() {
		return device_timezone;
	}
	// Getter for 手机网络
	public String getNetwork_signal() {
		return network_signal;
	}
	public String getNetwork_mnc() {
		return network_mnc;
	}
	public int getNetwork_cellid() {
		return network_cellid;
	}
	public String getNetwork_ip() {
		return network_ip;
	}
	// Getter for 地理位置
	public String getGeoinfo_city() {
		return geoinfo_city;
	}
	public String getGeoinfo_country() {
		return geoinfo_country;
	}
	public double getGeoinfo_longitude() {
		return geoinfo_longitude;
	}
	public double getGeoinfo_latitude() {
		return geoinfo_latitude;
	}
	//Getter for wifi 信息
	public String getWifi_curname() {
		return wifi_curname;
	}
	public String getWifi_curmac() {
		return wifi_curmac;
	}
	public String getWifi_wifilist() {
		return wifi_wifilist;
	}
	// Getter for 手机安装APP列表
	public String getDevice_applist() {
		// device_applist is the fourth field hidden on this channel; toJSONObject reads it through
		// this getter, so its key is left out of output there.
		if("Huawei".equals(getAppmeta_channel())){
			return "";
		}
		return device_applist;
	}

	// Getter for App基本信息
	public String getAppmeta_appname() {
		return appmeta_appname;
	}
	public String getAppmeta_appbundlename() {
		return appmeta_appbundlename;
	}
	public String getAppmeta_appver() {
		return appmeta_appver;
	}
	/**
	 * Returned raw and written to JSON unblanked, so the channel itself appears in output whenever
	 * it is non-empty.
	 */
	public String getAppmeta_channel() {
		return appmeta_channel;
	}
	public String getSdk_version() {
		return sdk_version;
	}
	// Getter for 特殊处理 埋点
	public EventActionType getServer_action() {
		// Null on a new item until set; toJSONObject treats null and a number-0 action alike and
		// writes neither.
		return server_action;
	}
	// Getter for app 前后台状态
	public SessionTypeEnum getSession_sessiontype() {
		return session_sessiontype;
	}
	public long getSession_duration() {
		return session_duration;
	}
	//Getter for 在app session中,打开其他app的 appname ----------------------
	public String getSession_appname3rd() {
		return session_appname3rd;
	}
	// Getter for App异常相关
	public String getException_class() {
		return exception_class;
	}
	public String getException_msg() {
		return exception_msg;
	}
	public String getException_stack() {
		return exception_stack;
	}
	//Getter for App事件记录时间
	public long getTime_stamp() {
		return time_stamp;
	}
	//Getter for  app 当前Activity渲染页面
	public String getPageinfo_parentpage() {
		return pageinfo_parentpage;
	}
	public String getPageinfo_currentpage() {
		return pageinfo_currentpage;
	}
	public String getPageinfo_topage() {
		return pageinfo_topage;
	}
	public long getPageinfo_duration() {
		return pageinfo_duration;
	}
	public long getPageinfo_starttime() {
		return pageinfo_starttime;
	}
	public long getPageinfo_endtime() {
		return pageinfo_endtime;
	}
	public String getPageinfo_md5() {
		return pageinfo_md5;
	}
	public AppPageJumpType getPageinfo_jumptype() {
		return pageinfo_jumptype;
	}
	//Getter for 网络请求
	public String getRequestinfo_schema() {
		return requestinfo_schema;
	}
	public String getRequestinfo_domain() {
		return requestinfo_domain;
	}
	public String getRequestinfo_url() {
		return requestinfo_url;
	}
	public String getRequestinfo_method() {
		return requestinfo_method;
	}
	public long getRequestinfo_ts() {
		return requestinfo_ts;
	}
	public long getRequestinfo_ttfb() {
		return requestinfo_ttfb;
	}
	public long getRequestinfo_time() {
		return requestinfo_time;
	}
	public long getRequestinfo_reqsize() {
		return requestinfo_reqsize;
	}
	public long getRequestinfo_ressize() {
		return requestinfo_ressize;
	}
	public int getRequestinfo_code() {
		return requestinfo_code;
	}
	public String getRequestinfo_clientip() {
		return requestinfo_clientip;
	}
	public String getRequestinfo_serverip() {
		return requestinfo_serverip;
	}
	public String getRequestinfo_md5() {
		return requestinfo_md5;
	}
	public int getRequestinfo_count() {
		return requestinfo_count;
	}
	public String getDevice_type() {
		return device_type;
	}
	// Getter for 前端 Event
	public String getEvent_routing() {
		return event_routing;
	}
	public String getEvent_filter() {
		return event_filter;
	}
	public String getEvent_original() {
		return event_original;
	}
	// Getter for 硬体指纹
	public String getBuild_hardware() {
		return build_hardware;
	}
	public String getBuild_brand() {
		return build_brand;
	}
	public String getBuild_device() {
		return build_device;
	}
	public String getBuild_product() {
		return build_product;
	}
	public String getBuild_model() {
		return build_model;
	}
	public String getBuild_bbv() {
		return build_bbv;
	}
	public boolean getBuild_root() {
		// Returns the value only; whether it is written is governed by build_root_visible.
		return build_root;
	}
	public boolean getBuild_change() {
		return build_change;
	}
	// Setter for 用户相关 身份标识
	public void setUid_sid(String value){
		this.uid_sid=value;
	}
	public void setUid_imsi(String value){
		// Stores the raw value even on the blanked channel; only reads through getUid_imsi and
		// toJSONObject hide it.
		this.uid_imsi=value;
	}
	public void setUid_uid(String value){
		this.uid_uid=value;
	}
	public void setUid_idfv(String value){
		this.uid_idfv=value;
	}
	public void setUid_mac(String value){
		this.uid_mac=value;
	}
	public void setUid_idfa(String value){
		this.uid_idfa=value;
	}
	public void setUid_imei(String value){
		this.uid_imei=value;
	}
	public void setUid_phone_number(String value){
		this.uid_phone_number=value;
	}
	public void setUid_androidid(String value){
		this.uid_androidid=value;
	}
	public void setUid_login(boolean value){
		// Does not touch uid_login_visible; without setUid_login_visible(true) toJSONObject drops
		// the key, and a reader of that JSON then gets false.
		this.uid_login=value;
	}

	// Setter for 设备相关 手机硬件

	public void setDevice_phone_name(String value){
		this.device_phone_name=value;
	}
	public void setDevice_os_ver(String value){
		this.device_os_ver=value;
	}
	public void setDevice_os(String value){
		this.device_os=value;
	}
	public void setDevice_brand(String value){
		this.device_brand=value;
	}
	public void setDevice_sim_number(String value){
		this.device_sim_number=value;
	}
	public void setDevice_model(String value){
		this.device_model=value;
	}
	public void setDevice_sc(int value){
		this.device_sc=value;
	}
	public void setDevice_rc(int value){
		this.device_rc=value;
	}
	public void setDevice_cpu(String value){
		this.device_cpu=value;
	}
	public void setDevice_is_charge(boolean value){
		// Pair with setDevice_is_charge_visible(true) for the value to be written.
		this.device_is_charge=value;
	}
	public void setDevice_batterypercent(int value){
		this.device_batterypercent=value;
	}
	public void setDevice_is_usbdebug(boolean value){
		// Pair with setDevice_is_usbdebug_visible(true) for the value to be written.
		this.device_is_usbdebug=value;
	}
	public void setDevice_volume(int value){
		this.device_volume=value;
	}
	public void setDevice_resolution(String value){
		this.device_resolution=value;
	}
	public void setDevice_shake(boolean value){
		// Pair with setDevice_shake_visible(true) for the value to be written.
		this.device_shake=value;
	}
	public void setDevice_typewriting(String value){
		this.device_typewriting=value;
	}
	public void setDevice_timezone(int value){
		this.device_timezone=value;
	}

	// Setter for 手机网络

	public void setNetwork_signal(String value){
		this.network_signal=value;
	}
	public void setNetwork_mnc(String value){
		this.network_mnc=value;
	}
	public void setNetwork_cellid(int value){
		this.network_cellid=value;
	}
	public void setNetwork_ip(String value){
		this.network_ip=value;
	}

	//Setter for 地理位置

	public void setGeoinfo_city(String value){
		this.geoinfo_city=value;
	}
	public void setGeoinfo_country(String value){
		this.geoinfo_country=value;
	}
	public void setGeoinfo_longitude(double value){
		this.geoinfo_longitude=value;
	}
	public void setGeoinfo_latitude(double value){
		this.geoinfo_latitude=value;
	}


	// Setter for wifi 信息
	
	public void setWifi_curname(String value){
		this.wifi_curname=value;
	}
	public void setWifi_curmac(String value){
		this.wifi_curmac=value;
	}
	public void setWifi_wifilist(String value){
		this.wifi_wifilist=value;
	}

	// Setter for 手机安装APP列表


	public void setDevice_applist(String value){
		this.device_applist=value;
	}

	//Setter for App基本信息

	public void setAppmeta_appname(String value){
		this.appmeta_appname=value;
	}
	public void setAppmeta_appbundlename(String value){
		this.appmeta_appbundlename=value;
	}
	public void setAppmeta_appver(String value){
		this.appmeta_appver=value;
	}
	public void setAppmeta_channel(String value){
		// Changing the channel changes, from then on, what the four blanking getters return for
		// values already stored, since they compare on each call.
		this.appmeta_channel=value;
	}
	public void setSdk_version(String value){
		this.sdk_version=value;
	}

	// Setter for 特殊处理 埋点

	public void setServer_action(EventActionType value){
		// Null and any action whose getNumber() is 0 both leave the key out of toJSONObject.
		this.server_action=value;
	}

	// Setter for app 前后台状态



	public void setSession_sessiontype(SessionTypeEnum value){
		this.session_sessiontype=value;
	}
	public void setSession_duration(long value){
		this.session_duration=value;
	}

	//Setter for 在app session中,打开其他app的 appname

	public void setSession_appname3rd(String value){
		this.session_appname3rd=value;
	}

	// Setter for App异常相关 


	public void setException_class(String value){
		this.exception_class=value;
	}
	public void setException_msg(String value){
		this.exception_msg=value;
	}
	public void setException_stack(String value){
		this.exception_stack=value;
	}

	//Setter for App事件记录时间

	public void setTime_stamp(long value){
		// A timestamp of 0 is dropped from output like other zero longs.
		this.time_stamp=value;
	}

	//Setter for  app 当前Activity渲染页面


	public void setPageinfo_parentpage(String value){
		this.pageinfo_parentpage=value;
	}
	public void setPageinfo_currentpage(String value){
		this.pageinfo_currentpage=value;
	}
	public void setPageinfo_topage(String value){
		this.pageinfo_topage=value;
	}
	public void setPageinfo_duration(long value){
		this.pageinfo_duration=value;
	}
	public void setPageinfo_starttime(long value){
		this.pageinfo_starttime=value;
	}
	public void setPageinfo_endtime(long value){
		this.pageinfo_endtime=value;
	}

	public void setPageinfo_md5(String value){
		this.pageinfo_md5=value;
	}

	public void setPageinfo_jumptype(AppPageJumpType value){
		this.pageinfo_jumptype=value;
	}

	//Setter for 网络请求


	public void setRequestinfo_schema(String value){
		this.requestinfo_schema=value;
	}
	public void setRequestinfo_domain(String value){
		this.requestinfo_domain=value;
	}
	public void setRequestinfo_url(String value){
		this.requestinfo_url=value;
	}
	public void setRequestinfo_method(String value){
		this.requestinfo_method=value;
	}
	public void setRequestinfo_ts(long value){
		this.requestinfo_ts=value;
	}

	public void setRequestinfo_ttfb(long value){
		this.requestinfo_ttfb=value;
	}

	public void setRequestinfo_time(long value){
		this.requestinfo_time=value;
	}

	public void setRequestinfo_reqsize(long value){
		this.requestinfo_reqsize=value;
	}

	public void setRequestinfo_ressize(long value){
		this.requestinfo_ressize=value;
	}

	public void setRequestinfo_code(int value){
		this.requestinfo_code=value;
	}

	public void setRequestinfo_clientip(String value){
		this.requestinfo_clientip=value;
	}
	public void setRequestinfo_serverip(String value){
		this.requestinfo_serverip=value;
	}
	public void setRequestinfo_md5(String value){
		this.requestinfo_md5=value;
	}
	public void setRequestinfo_count(int value){
		this.requestinfo_count=value;
	}

	public void setDevice_type(String value){
		this.device_type=value;
	}

	//Setter for App在routing Device上的前端堆栈信息

	public void setRouting_stack(RoutingStack[] value){
		// Keeps the given array by reference. toJSONObject calls toJSONObject on each element, so
		// every element must be non-null when the item is serialized.
		this.routing_stack=value;
	}
	public void setRouting_counter(int value){
		// Not checked against the length of routing_stack.
		this.routing_counter=value;
	}
	
	public void setRouting_duration(long value){
		this.routing_duration=value;
	}

	//Setter for 前端 Event
	
	public void setEvent_routing(String value){
		this.event_routing=value;
	}
	public void setEvent_filter(String value){
		this.event_filter=value;
	}
	public void setEvent_original(String value){
		this.event_original=value;
	}

	// Setter for 硬体指纹

	public void setBuild_hardware(String value){
		this.build_hardware=value;
	}
	public void setBuild_brand(String value){
		this.build_brand=value;
	}
	public void setBuild_device(String value){
		this.build_device=value;
	}
	public void setBuild_product(String value){
		this.build_product=value;
	}
	public void setBuild_model(String value){
		this.build_model=value;
	}
	public void setBuild_bbv(String value){
		this.build_bbv=value;
	}
	public void setBuild_root(boolean value){
		// Pair with setBuild_root_visible(true) to have it written.
		this.build_root=value;
	}
	public void setBuild_change(boolean value){
		// Pair with setBuild_change_visible(true) to have it written.
		this.build_change=value;
	}
	
	/**
	 * Uses long keys, unlike toJSON(), which uses short ones; a JSONException while building the
	 * JSON is caught, so toString returns "" instead of throwing it.
	 */
	@Override
	public String toString(){
		try {
			return this.toJSON(false);
		} catch (JSONException e) {
		}
		// Reached only after a JSONException from toJSON(false).
		return "";
	}
	
	/**
	 * Short keys by default, matching ParseJSON(String), so toJSON() output parses back with
	 * ParseJSON(String).
	 */
	public String toJSON() throws JSONException{
		return this.toJSONObject(true).toString();
	}
	
	/**
	 * isShort true gives "p1" to "p89" keys and false gives field-name keys; the same flag must be
	 * passed to ParseJSON to read the text back.
	 */
	public String toJSON(boolean isShort) throws JSONException{
		return this.toJSONObject(isShort).toString();
	}
	
	/**
	 * Assumes short keys. Text that is not a JSON object makes the JSONObject constructor throw
	 * JSONException; inside a valid object, missing or odd values fall back to defaults.
	 */
	public static RecordItemElem ParseJSON(String jsonString) throws JSONException{
		return RecordItemElem.ParseFromObject(new JSONObject(jsonString),true);
	}
	
	/**
	 * A mismatched flag throws nothing: parsing long-key JSON with isShort true finds none of the
	 * "p" keys, so the result is an item made entirely of defaults and a null routing_stack.
	 */
	public static RecordItemElem ParseJSON(String jsonString,boolean isShort) throws JSONException{
		return RecordItemElem.ParseFromObject(new JSONObject(jsonString), isShort);
	}
	
	/**
	 * Missing keys give defaults rather than errors: "" for strings, 0 for numbers, false for
	 * booleans. optInt and optLong also give 0 for values that are not numeric. A boolean's visible
	 * flag is set when its key is there, so a parsed item that is serialized again keeps it.
	 */
	public static RecordItemElem ParseFromObject(JSONObject jsonObject,boolean isShort) throws JSONException{
		// A null object gives a null item rather than an empty one, so callers must check.
		if (jsonObject == null)
			return null;
		RecordItemElem item = new RecordItemElem();
		// Each field takes its key from the same isShort choice as toJSONObject, in the same order
		// p1 to p89; a key renamed on one side must be renamed on the other.
		String key_uid_sid = isShort ? "p1" : "uid_sid";
		item.uid_sid = jsonObject.optString(key_uid_sid, "");
		String key_uid_imsi = isShort ? "p2" : "uid_imsi";
		// Stored raw, with no channel check: even on the blanked channel the parsed value sits in
		// the field, and only getUid_imsi and toJSONObject hide it.
		item.uid_imsi = jsonObject.optString(key_uid_imsi, "");
		String key_uid_uid = isShort ? "p3" : "uid_uid";
		item.uid_uid = jsonObject.optString(key_uid_uid, "");
		String key_uid_idfv = isShort ? "p4" : "uid_idfv";
		item.uid_idfv = jsonObject.optString(key_uid_idfv, "");
		String key_uid_mac = isShort ? "p5" : "uid_mac";
		item.uid_mac = jsonObject.optString(key_uid_mac, "");
		String key_uid_idfa = isShort ? "p6" : "uid_idfa";
		item.uid_idfa = jsonObject.optString(key_uid_idfa, "");
		String key_uid_imei = isShort ? "p7" : "uid_imei";
		item.uid_imei = jsonObject.optString(key_uid_imei, "");
		String key_uid_phone_number = isShort ? "p8" : "uid_phone_number";
		item.uid_phone_number = jsonObject.optString(key_uid_phone_number, "");
		String key_uid_androidid = isShort ? "p9" : "uid_androidid";
		item.uid_androidid = jsonObject.optString(key_uid_androidid, "");
		String key_uid_login = isShort ? "p10" : "uid_login";
		item.uid_login = jsonObject.optBoolean(key_uid_login, false);
		// has() is true for any value under the key, while optBoolean gives false for a value it
		// cannot read as a boolean. For example {"p10":"x"} parses to uid_login false with the
		// flag set, and toJSONObject then writes "p10": false.
		item.uid_login_visible = jsonObject.has(key_uid_login);
		String key_device_phone_name = isShort ? "p11" : "device_phone_name";
		item.device_phone_name = jsonObject.optString(key_device_phone_name, "");
		String key_device_os_ver = isShort ? "p12" : "device_os_ver";
		item.device_os_ver = jsonObject.optString(key_device_os_ver, "");
		String key_device_os = isShort ? "p13" : "device_os";
		item.device_os = jsonObject.optString(key_device_os, "");
		String key_device_brand = isShort ? "p14" : "device_brand";
		item.device_brand = jsonObject.optString(key_device_brand, "");
		String key_device_sim_number = isShort ? "p15" : "device_sim_number";
		item.device_sim_number = jsonObject.optString(key_device_sim_number, "");
		String key_device_model = isShort ? "p16" : "device_model";
		item.device_model = jsonObject.optString(key_device_model, "");
		String key_device_sc = isShort ? "p17" : "device_sc";
		item.device_sc = jsonObject.optInt(key_device_sc);
		String key_device_rc = isShort ? "p18" : "device_rc";
		item.device_rc = jsonObject.optInt(key_device_rc);
		String key_device_cpu = isShort ? "p19" : "device_cpu";
		item.device_cpu = jsonObject.optString(key_device_cpu, "");
		String key_device_is_charge = isShort ? "p20" : "device_is_charge";
		item.device_is_charge = jsonObject.optBoolean(key_device_is_charge, false);
		item.device_is_charge_visible = jsonObject.has(key_device_is_charge);
		String key_device_batterypercent = isShort ? "p21" : "device_batterypercent";
		item.device_batterypercent = jsonObject.optInt(key_device_batterypercent);
		String key_device_is_usbdebug = isShort ? "p22" : "device_is_usbdebug";
		item.device_is_usbdebug = jsonObject.optBoolean(key_device_is_usbdebug, false);
		item.device_is_usbdebug_visible = jsonObject.has(key_device_is_usbdebug);
		String key_device_volume = isShort ? "p23" : "device_volume";
		item.device_volume = jsonObject.optInt(key_device_volume);
		String key_device_resolution = isShort ? "p24" : "device_resolution";
		item.device_resolution = jsonObject.optString(key_device_resolution, "");
		String key_device_shake = isShort ? "p25" : "device_shake";
		item.device_shake = jsonObject.optBoolean(key_device_shake, false);
		item.device_shake_visible = jsonObject.has(key_device_shake);
		String key_device_typewriting = isShort ? "p26" : "device_typewriting";
		item.device_typewriting = jsonObject.optString(key_device_typewriting, "");
		String key_device_timezone = isShort ? "p27" : "device_timezone";
		item.device_timezone = jsonObject.optInt(key_device_timezone);
		String key_network_signal = isShort ? "p28" : "network_signal";
		item.network_signal = jsonObject.optString(key_network_signal, "");
		String key_network_mnc = isShort ? "p29" : "network_mnc";
		item.network_mnc = jsonObject.optString(key_network_mnc, "");
		String key_network_cellid = isShort ? "p30" : "network_cellid";
		item.network_cellid = jsonObject.optInt(key_network_cellid);
		String key_network_ip = isShort ? "p31" : "network_ip";
		item.network_ip = jsonObject.optString(key_network_ip, "");
		String key_geoinfo_city = isShort ? "p32" : "geoinfo_city";
		item.geoinfo_city = jsonObject.optString(key_geoinfo_city, "");
		String key_geoinfo_country = isShort ? "p33" : "geoinfo_country";
		item.geoinfo_country = jsonObject.optString(key_geoinfo_country, "");
		String key_geoinfo_longitude = isShort ? "p34" : "geoinfo_longitude";
		item.geoinfo_longitude = jsonObject.optDouble(key_geoinfo_longitude, 0);
		String key_geoinfo_latitude = isShort ? "p35" : "geoinfo_latitude";
		item.geoinfo_latitude = jsonObject.optDouble(key_geoinfo_latitude, 0);
		String key_wifi_curname = isShort ? "p36" : "wifi_curname";
		item.wifi_curname = jsonObject.optString(key_wifi_curname, "");
		String key_wifi_curmac = isShort ? "p37" : "wifi_curmac";
		item.wifi_curmac = jsonObject.optString(key_wifi_curmac, "");
		String key_wifi_wifilist = isShort ? "p38" : "wifi_wifilist";
		item.wifi_wifilist = jsonObject.optString(key_wifi_wifilist, "");
		String key_device_applist = isShort ? "p39" : "device_applist";
		// Parsed without the channel check, like uid_imsi; blanking applies only on the way out
		// through getDevice_applist.
		item.device_applist = jsonObject.optString(key_device_applist, "");
		String key_appmeta_appname = isShort ? "p40" : "appmeta_appname";
		item.appmeta_appname = jsonObject.optString(key_appmeta_appname, "");
		String key_appmeta_appbundlename = isShort ? "p41" : "appmeta_appbundlename";
		item.appmeta_appbundlename = jsonObject.optString(key_appmeta_appbundlename, "");
		String key_appmeta_appver = isShort ? "p42" : "appmeta_appver";
		item.appmeta_appver = jsonObject.optString(key_appmeta_appver, "");
		String key_appmeta_channel = isShort ? "p43" : "appmeta_channel";
		// Parsed after the blanked fields, which is harmless because the getters compare the
		// channel when called, not while parsing.
		item.appmeta_channel = jsonObject.optString(key_appmeta_channel, "");
		String key_sdk_version = isShort ? "p44" : "sdk_version";
		item.sdk_version = jsonObject.optString(key_sdk_version, "");
		String key_server_action = isShort ? "p45" : "server_action";
		// Short form stores the action as a number, and a missing key gives optInt 0 and so
		// EventActionType.valueOf(0). Long form reads the text that toString wrote in
		// toJSONObject: an empty or missing value maps to valueOf(0), and any other text goes to
		// EventActionType.valueOf(String).
		if ( isShort )
			item.server_action = EventActionType.valueOf(jsonObject.optInt(key_server_action));
		else
			item.server_action = jsonObject.optString(key_server_action, "").length() == 0 ? EventActionType.valueOf(0) : EventActionType.valueOf(jsonObject.optString(key_server_action, ""));
		String key_session_sessiontype = isShort ? "p46" : "session_sessiontype";
		// Same number-or-name scheme as server_action, for SessionTypeEnum.
		if ( isShort )
			item.session_sessiontype = SessionTypeEnum.valueOf(jsonObject.optInt(key_session_sessiontype));
		else
			item.session_sessiontype = jsonObject.optString(key_session_sessiontype, "").length() == 0 ? SessionTypeEnum.valueOf(0) : SessionTypeEnum.valueOf(jsonObject.optString(key_session_sessiontype, ""));
		String key_session_duration = isShort ? "p47" : "session_duration";
		item.session_duration = jsonObject.optLong(key_session_duration);
		String key_session_appname3rd = isShort ? "p48" : "session_appname3rd";
		item.session_appname3rd = jsonObject.optString(key_session_appname3rd, "");
		String key_exception_class = isShort ? "p49" : "exception_class";
		item.exception_class = jsonObject.optString(key_exception_class, "");
		String key_exception_msg = isShort ? "p50" : "exception_msg";
		item.exception_msg = jsonObject.optString(key_exception_msg, "");
		String key_exception_stack = isShort ? "p51" : "exception_stack";
		item.exception_stack = jsonObject.optString(key_exception_stack, "");
		String key_time_stamp = isShort ? "p52" : "time_stamp";
		item.time_stamp = jsonObject.optLong(key_time_stamp);
		String key_pageinfo_parentpage = isShort ? "p53" : "pageinfo_parentpage";
		item.pageinfo_parentpage = jsonObject.optString(key_pageinfo_parentpage, "");
		String key_pageinfo_currentpage = isShort ? "p54" : "pageinfo_currentpage";
		item.pageinfo_currentpage = jsonObject.optString(key_pageinfo_currentpage, "");
		String key_pageinfo_topage = isShort ? "p55" : "pageinfo_topage";
		item.pageinfo_topage = jsonObject.optString(key_pageinfo_topage, "");
		String key_pageinfo_duration = isShort ? "p56" : "pageinfo_duration";
		item.pageinfo_duration = jsonObject.optLong(key_pageinfo_duration);
		String key_pageinfo_starttime = isShort ? "p57" : "pageinfo_starttime";
		item.pageinfo_starttime = jsonObject.optLong(key_pageinfo_starttime);
		String key_pageinfo_endtime = isShort ? "p58" : "pageinfo_endtime";
		item.pageinfo_endtime = jsonObject.optLong(key_pageinfo_endtime);
		String key_pageinfo_md5 = isShort ? "p59" : "pageinfo_md5";
		item.pageinfo_md5 = jsonObject.optString(key_pageinfo_md5, "");
		String key_pageinfo_jumptype = isShort ? "p60" : "pageinfo_jumptype";
		// Same number-or-name scheme as server_action, for AppPageJumpType.
		if ( isShort )
			item.pageinfo_jumptype = AppPageJumpType.valueOf(jsonObject.optInt(key_pageinfo_jumptype));
		else
			item.pageinfo_jumptype = jsonObject.optString(key_pageinfo_jumptype, "").length() == 0 ? AppPageJumpType.valueOf(0) : AppPageJumpType.valueOf(jsonObject.optString(key_pageinfo_jumptype, ""));
		String key_requestinfo_schema = isShort ? "p61" : "requestinfo_schema";
		item.requestinfo_schema = jsonObject.optString(key_requestinfo_schema, "");
		String key_requestinfo_domain = isShort ? "p62" : "requestinfo_domain";
		item.requestinfo_domain = jsonObject.optString(key_requestinfo_domain, "");
		String key_requestinfo_url = isShort ? "p63" : "requestinfo_url";
		item.requestinfo_url = jsonObject.optString(key_requestinfo_url, "");
		String key_requestinfo_method = isShort ? "p64" : "requestinfo_method";
		item.requestinfo_method = jsonObject.optString(key_requestinfo_method, "");
		String key_requestinfo_ts = isShort ? "p65" : "requestinfo_ts";
		item.requestinfo_ts = jsonObject.optLong(key_requestinfo_ts);
		String key_requestinfo_ttfb = isShort ? "p66" : "requestinfo_ttfb";
		item.requestinfo_ttfb = jsonObject.optLong(key_requestinfo_ttfb);
		String key_requestinfo_time = isShort ? "p67" : "requestinfo_time";
		item.requestinfo_time = jsonObject.optLong(key_requestinfo_time);
		String key_requestinfo_reqsize = isShort ? "p68" : "requestinfo_reqsize";
		item.requestinfo_reqsize = jsonObject.optLong(key_requestinfo_reqsize);
		String key_requestinfo_ressize = isShort ? "p69" : "requestinfo_ressize";
		item.requestinfo_ressize = jsonObject.optLong(key_requestinfo_ressize);
		String key_requestinfo_code = isShort ? "p70" : "requestinfo_code";
		item.requestinfo_code = jsonObject.optInt(key_requestinfo_code);
		String key_requestinfo_clientip = isShort ? "p71" : "requestinfo_clientip";
		item.requestinfo_clientip = jsonObject.optString(key_requestinfo_clientip, "");
		String key_requestinfo_serverip = isShort ? "p72" : "requestinfo_serverip";
		item.requestinfo_serverip = jsonObject.optString(key_requestinfo_serverip, "");
		String key_requestinfo_md5 = isShort ? "p73" : "requestinfo_md5";
		item.requestinfo_md5 = jsonObject.optString(key_requestinfo_md5, "");
		String key_requestinfo_count = isShort ? "p74" : "requestinfo_count";
		item.requestinfo_count = jsonObject.optInt(key_requestinfo_count);
		String key_device_type = isShort ? "p75" : "device_type";
		item.device_type = jsonObject.optString(key_device_type, "");
		String key_routing_stack = isShort ? "p76" : "routing_stack";
		// getJSONArray throws JSONException when the key is missing or its value is not an array,
		// and the catch below turns that into a null routing_stack.
		try {
			JSONArray routing_stackJSONArray = jsonObject.getJSONArray(key_routing_stack);
			// An empty array leaves routing_stack null, the same as a missing key, so an item
			// round-trips to null whether it held null or a zero-length array.
			if (routing_stackJSONArray != null && routing_stackJSONArray.length() > 0) {
				// Sized before any element is parsed; if a later element fails, the catch below
				// drops the whole array.
				item.routing_stack = new RoutingStack[routing_stackJSONArray.length()];
				for (int i = 0; i < routing_stackJSONArray.length(); i++) {
					// Each element is parsed by RoutingStack.ParseFromObject with the same
					// isShort, so nested keys follow the outer key style. getJSONObject throws for
					// an element that is not an object: [ {...}, 5 ] fails at index 1.
					item.routing_stack[i] = RoutingStack.ParseFromObject(routing_stackJSONArray.getJSONObject(i), isShort);
				}
			}
		} catch (JSONException e) {
			// A JSONException part way through leaves routing_stack null rather than partly
			// filled.
			item.routing_stack = null;
		}
		String key_routing_counter = isShort ? "p77" : "routing_counter";
		// Read on its own and not derived from the parsed array, so it may differ from the length
		// of routing_stack.
		item.routing_counter = jsonObject.optInt(key_routing_counter);
		String key_routing_duration = isShort ? "p78" : "routing_duration";
		item.routing_duration = jsonObject.optLong(key_routing_duration);
		String key_event_routing = isShort ? "p79" : "event_routing";
		item.event_routing = jsonObject.optString(key_event_routing, "");
		String key_event_filter = isShort ? "p80" : "event_filter";
		item.event_filter = jsonObject.optString(key_event_filter, "");
		String key_event_original = isShort ? "p81" : "event_original";
		item.event_original = jsonObject.optString(key_event_original, "");
		String key_build_hardware = isShort ? "p82" : "build_hardware";
		item.build_hardware = jsonObject.optString(key_build_hardware, "");
		String key_build_brand = isShort ? "p83" : "build_brand";
		item.build_brand = jsonObject.optString(key_build_brand, "");
		String key_build_device = isShort ? "p84" : "build_device";
		item.build_device = jsonObject.optString(key_build_device, "");
		String key_build_product = isShort ? "p85" : "build_product";
		item.build_product = jsonObject.optString(key_build_product, "");
		String key_build_model = isShort ? "p86" : "build_model";
		item.build_model = jsonObject.optString(key_build_model, "");
		String key_build_bbv = isShort ? "p87" : "build_bbv";
		item.build_bbv = jsonObject.optString(key_build_bbv, "");
		String key_build_root = isShort ? "p88" : "build_root";
		item.build_root = jsonObject.optBoolean(key_build_root, false);
		// Same presence rule as uid_login_visible.
		item.build_root_visible = jsonObject.has(key_build_root);
		String key_build_change = isShort ? "p89" : "build_change";
		item.build_change = jsonObject.optBoolean(key_build_change, false);
		item.build_change_visible = jsonObject.has(key_build_change);
		// String fields are never null at this point, since optString falls back to "", so the
		// null checks in toJSONObject matter only for items filled through setters.
		return item;
	}

	/**
	 * Writes only fields that carry a value. Null or empty strings, zero numbers, zero-numbered
	 * enums and empty arrays are left out. Booleans are written only when their visible flag is
	 * set. Omitted fields read back as the same defaults in ParseFromObject.
	 */
	public JSONObject toJSONObject(boolean isShort) throws JSONException {
		// Built fresh on each call and the item is not changed, so it can be called repeatedly
		// with either key style.
		JSONObject jSONObject = new JSONObject();
		String key_uid_sid = isShort ? "p1" : "uid_sid";
		// For example uid_sid "" is left out here and reads back as "" through optString, while
		// uid_sid "a1" is written as "p1": "a1" in short form.
		if (this.uid_sid != null && this.uid_sid.length() > 0) {
			jSONObject.put(key_uid_sid, this.uid_sid);
		}
		String key_uid_imsi = isShort ? "p2" : "uid_imsi";
		// Goes through getUid_imsi rather than the field, so on the blanked channel a stored value
		// such as "abc" becomes "" and the key is omitted.
		if (this.getUid_imsi() != null && this.getUid_imsi().length() > 0) {
			jSONObject.put(key_uid_imsi, this.getUid_imsi());
		}
		String key_uid_uid = isShort ? "p3" : "uid_uid";
		if (this.uid_uid != null && this.uid_uid.length() > 0) {
			jSONObject.put(key_uid_uid, this.uid_uid);
		}
		String key_uid_idfv = isShort ? "p4" : "uid_idfv";
		if (this.uid_idfv != null && this.uid_idfv.length() > 0) {
			jSONObject.put(key_uid_idfv, this.uid_idfv);
		}
		String key_uid_mac = isShort ? "p5" : "uid_mac";
		// Same getter route as uid_imsi, so uid_mac is hidden on the same channel.
		if (this.getUid_mac() != null && this.getUid_mac().length() > 0) {
			jSONObject.put(key_uid_mac, this.getUid_mac());
		}
		String key_uid_idfa = isShort ? "p6" : "uid_idfa";
		if (this.uid_idfa != null && this.uid_idfa.length() > 0) {
			jSONObject.put(key_uid_idfa, this.uid_idfa);
		}
		String key_uid_imei = isShort ? "p7" : "uid_imei";
		// Same getter route as uid_imsi, so uid_imei is hidden on the same channel.
		if (this.getUid_imei() != null && this.getUid_imei().length() > 0) {
			jSONObject.put(key_uid_imei, this.getUid_imei());
		}
		String key_uid_phone_number = isShort ? "p8" : "uid_phone_number";
		if (this.uid_phone_number != null && this.uid_phone_number.length() > 0) {
			jSONObject.put(key_uid_phone_number, this.uid_phone_number);
		}
		String key_uid_androidid = isShort ? "p9" : "uid_androidid";
		if (this.uid_androidid != null && this.uid_androidid.length() > 0) {
			jSONObject.put(key_uid_androidid, this.uid_androidid);
		}
		String key_uid_login = isShort ? "p10" : "uid_login";
		// A true uid_login with the flag clear is omitted here and reads back as false.
		if (this.uid_login_visible) {
			jSONObject.put(key_uid_login, this.uid_login);
		}
		String key_device_phone_name = isShort ? "p11" : "device_phone_name";
		if (this.device_phone_name != null && this.device_phone_name.length() > 0) {
			jSONObject.put(key_device_phone_name, this.device_phone_name);
		}
		String key_device_os_ver = isShort ? "p12" : "device_os_ver";
		if (this.device_os_ver != null && this.device_os_ver.length() > 0) {
			jSONObject.put(key_device_os_ver, this.device_os_ver);
		}
		String key_device_os = isShort ? "p13" : "device_os";
		if (this.device_os != null && this.device_os.length() > 0) {
			jSONObject.put(key_device_os, this.device_os);
		}
		String key_device_brand = isShort ? "p14" : "device_brand";
		if (this.device_brand != null && this.device_brand.length() > 0) {
			jSONObject.put(key_device_brand, this.device_brand);
		}
		String key_device_sim_number = isShort ? "p15" : "device_sim_number";
		if (this.device_sim_number != null && this.device_sim_number.length() > 0) {
			jSONObject.put(key_device_sim_number, this.device_sim_number);
		}
		String key_device_model = isShort ? "p16" : "device_model";
		if (this.device_model != null && this.device_model.length() > 0) {
			jSONObject.put(key_device_model, this.device_model);
		}
		String key_device_sc = isShort ? "p17" : "device_sc";
		// Any non-zero value is written, negative ones included.
		if (this.device_sc != 0) {
			jSONObject.put(key_device_sc, this.device_sc);
		}
		String key_device_rc = isShort ? "p18" : "device_rc";
		if (this.device_rc != 0) {
			jSONObject.put(key_device_rc, this.device_rc);
		}
		String key_device_cpu = isShort ? "p19" : "device_cpu";
		if (this.device_cpu != null && this.device_cpu.length() > 0) {
			jSONObject.put(key_device_cpu, this.device_cpu);
		}
		String key_device_is_charge = isShort ? "p20" : "device_is_charge";
		// Same flag test as uid_login.
		if (this.device_is_charge_visible) {
			jSONObject.put(key_device_is_charge, this.device_is_charge);
		}
		String key_device_batterypercent = isShort ? "p21" : "device_batterypercent";
		if (this.device_batterypercent != 0) {
			jSONObject.put(key_device_batterypercent, this.device_batterypercent);
		}
		String key_device_is_usbdebug = isShort ? "p22" : "device_is_usbdebug";
		if (this.device_is_usbdebug_visible) {
			jSONObject.put(key_device_is_usbdebug, this.device_is_usbdebug);
		}
		String key_device_volume = isShort ? "p23" : "device_volume";
		if (this.device_volume != 0) {
			jSONObject.put(key_device_volume, this.device_volume);
		}
		String key_device_resolution = isShort ? "p24" : "device_resolution";
		if (this.device_resolution != null && this.device_resolution.length() > 0) {
			jSONObject.put(key_device_resolution, this.device_resolution);
		}
		String key_device_shake = isShort ? "p25" : "device_shake";
		if (this.device_shake_visible) {
			jSONObject.put(key_device_shake, this.device_shake);
		}
		String key_device_typewriting = isShort ? "p26" : "device_typewriting";
		if (this.device_typewriting != null && this.device_typewriting.length() > 0) {
			jSONObject.put(key_device_typewriting, this.device_typewriting);
		}
		String key_device_timezone = isShort ? "p27" : "device_timezone";
		if (this.device_timezone != 0) {
			jSONObject.put(key_device_timezone, this.device_timezone);
		}
		String key_network_signal = isShort ? "p28" : "network_signal";
		if (this.network_signal != null && this.network_signal.length() > 0) {
			jSONObject.put(key_network_signal, this.network_signal);
		}
		String key_network_mnc = isShort ? "p29" : "network_mnc";
		if (this.network_mnc != null && this.network_mnc.length() > 0) {
			jSONObject.put(key_network_mnc, this.network_mnc);
		}
		String key_network_cellid = isShort ? "p30" : "network_cellid";
		if (this.network_cellid != 0) {
			jSONObject.put(key_network_cellid, this.network_cellid);
		}
		String key_network_ip = isShort ? "p31" : "network_ip";
		if (this.network_ip != null && this.network_ip.length() > 0) {
			jSONObject.put(key_network_ip, this.network_ip);
		}
		String key_geoinfo_city = isShort ? "p32" : "geoinfo_city";
		if (this.geoinfo_city != null && this.geoinfo_city.length() > 0) {
			jSONObject.put(key_geoinfo_city, this.geoinfo_city);
		}
		String key_geoinfo_country = isShort ? "p33" : "geoinfo_country";
		if (this.geoinfo_country != null && this.geoinfo_country.length() > 0) {
			jSONObject.put(key_geoinfo_country, this.geoinfo_country);
		}
		String key_geoinfo_longitude = isShort ? "p34" : "geoinfo_longitude";
		// Any coordinate other than exactly zero is written, including one very close to zero.
		if (this.geoinfo_longitude != 0) {
			jSONObject.put(key_geoinfo_longitude, this.geoinfo_longitude);
		}
		String key_geoinfo_latitude = isShort ? "p35" : "geoinfo_latitude";
		if (this.geoinfo_latitude != 0) {
			jSONObject.put(key_geoinfo_latitude, this.geoinfo_latitude);
		}
		String key_wifi_curname = isShort ? "p36" : "wifi_curname";
		if (this.wifi_curname != null && this.wifi_curname.length() > 0) {
			jSONObject.put(key_wifi_curname, this.wifi_curname);
		}
		String key_wifi_curmac = isShort ? "p37" : "wifi_curmac";
		if (this.wifi_curmac != null && this.wifi_curmac.length() > 0) {
			jSONObject.put(key_wifi_curmac, this.wifi_curmac);
		}
		String key_wifi_wifilist = isShort ? "p38" : "wifi_wifilist";
		if (this.wifi_wifilist != null && this.wifi_wifilist.length() > 0) {
			jSONObject.put(key_wifi_wifilist, this.wifi_wifilist);
		}
		String key_device_applist = isShort ? "p39" : "device_applist";
		// Read through getDevice_applist, so device_applist is omitted on the blanked channel.
		if (this.getDevice_applist() != null && this.getDevice_applist().length() > 0) {
			jSONObject.put(key_device_applist, this.getDevice_applist());
		}
		String key_appmeta_appname = isShort ? "p40" : "appmeta_appname";
		if (this.appmeta_appname != null && this.appmeta_appname.length() > 0) {
			jSONObject.put(key_appmeta_appname, this.appmeta_appname);
		}
		String key_appmeta_appbundlename = isShort ? "p41" : "appmeta_appbundlename";
		if (this.appmeta_appbundlename != null && this.appmeta_appbundlename.length() > 0) {
			jSONObject.put(key_appmeta_appbundlename, this.appmeta_appbundlename);
		}
		String key_appmeta_appver = isShort ? "p42" : "appmeta_appver";
		if (this.appmeta_appver != null && this.appmeta_appver.length() > 0) {
			jSONObject.put(key_appmeta_appver, this.appmeta_appver);
		}
		String key_appmeta_channel = isShort ? "p43" : "appmeta_channel";
		// Written from the field directly, so the channel appears in output even when it is the
		// one that blanks other fields.
		if (this.appmeta_channel != null && this.appmeta_channel.length() > 0) {
			jSONObject.put(key_appmeta_channel, this.appmeta_channel);
		}
		String key_sdk_version = isShort ? "p44" : "sdk_version";
		if (this.sdk_version != null && this.sdk_version.length() > 0) {
			jSONObject.put(key_sdk_version, this.sdk_version);
		}
		String key_server_action = isShort ? "p45" : "server_action";
		// The enum's number-0 value never appears in output; ParseFromObject rebuilds it from
		// valueOf(0) when the key is absent.
		if (this.server_action != null && this.server_action.getNumber() != 0) {
			// Short keys carry getNumber(), long keys carry toString(), which is the text the long
			// parse hands to valueOf(String).
			if ( isShort )
				jSONObject.put(key_server_action, this.server_action.getNumber());
			else
				jSONObject.put(key_server_action, this.server_action.toString());
		}
		String key_session_sessiontype = isShort ? "p46" : "session_sessiontype";
		// Same rule as server_action.
		if (this.session_sessiontype != null && this.session_sessiontype.getNumber() != 0) {
			if ( isShort )
				jSONObject.put(key_session_sessiontype, this.session_sessiontype.getNumber());
			else
				jSONObject.put(key_session_sessiontype, this.session_sessiontype.toString());
		}
		String key_session_duration = isShort ? "p47" : "session_duration";
		if (this.session_duration != 0) {
			jSONObject.put(key_session_duration, this.session_duration);
		}
		String key_session_appname3rd = isShort ? "p48" : "session_appname3rd";
		if (this.session_appname3rd != null && this.session_appname3rd.length() > 0) {
			jSONObject.put(key_session_appname3rd, this.session_appname3rd);
		}
		String key_exception_class = isShort ? "p49" : "exception_class";
		if (this.exception_class != null && this.exception_class.length() > 0) {
			jSONObject.put(key_exception_class, this.exception_class);
		}
		String key_exception_msg = isShort ? "p50" : "exception_msg";
		if (this.exception_msg != null && this.exception_msg.length() > 0) {
			jSONObject.put(key_exception_msg, this.exception_msg);
		}
		String key_exception_stack = isShort ? "p51" : "exception_stack";
		if (this.exception_stack != null && this.exception_stack.length() > 0) {
			jSONObject.put(key_exception_stack, this.exception_stack);
		}
		String key_time_stamp = isShort ? "p52" : "time_stamp";
		if (this.time_stamp != 0) {
			jSONObject.put(key_time_stamp, this.time_stamp);
		}
		String key_pageinfo_parentpage = isShort ? "p53" : "pageinfo_parentpage";
		if (this.pageinfo_parentpage != null && this.pageinfo_parentpage.length() > 0) {
			jSONObject.put(key_pageinfo_parentpage, this.pageinfo_parentpage);
		}
		String key_pageinfo_currentpage = isShort ? "p54" : "pageinfo_currentpage";
		if (this.pageinfo_currentpage != null && this.pageinfo_currentpage.length() > 0) {
			jSONObject.put(key_pageinfo_currentpage, this.pageinfo_currentpage);
		}
		String key_pageinfo_topage = isShort ? "p55" : "pageinfo_topage";
		if (this.pageinfo_topage != null && this.pageinfo_topage.length() > 0) {
			jSONObject.put(key_pageinfo_topage, this.pageinfo_topage);
		}
		String key_pageinfo_duration = isShort ? "p56" : "pageinfo_duration";
		if (this.pageinfo_duration != 0) {
			jSONObject.put(key_pageinfo_duration, this.pageinfo_duration);
		}
		String key_pageinfo_starttime = isShort ? "p57" : "pageinfo_starttime";
		if (this.pageinfo_starttime != 0) {
			jSONObject.put(key_pageinfo_starttime, this.pageinfo_starttime);
		}
		String key_pageinfo_endtime = isShort ? "p58" : "pageinfo_endtime";
		if (this.pageinfo_endtime != 0) {
			jSONObject.put(key_pageinfo_endtime, this.pageinfo_endtime);
		}
		String key_pageinfo_md5 = isShort ? "p59" : "pageinfo_md5";
		if (this.pageinfo_md5 != null && this.pageinfo_md5.length() > 0) {
			jSONObject.put(key_pageinfo_md5, this.pageinfo_md5);
		}
		String key_pageinfo_jumptype = isShort ? "p60" : "pageinfo_jumptype";
		// Same rule as server_action.
		if (this.pageinfo_jumptype != null && this.pageinfo_jumptype.getNumber() != 0) {
			if ( isShort )
				jSONObject.put(key_pageinfo_jumptype, this.pageinfo_jumptype.getNumber());
			else
				jSONObject.put(key_pageinfo_jumptype, this.pageinfo_jumptype.toString());
		}
		String key_requestinfo_schema = isShort ? "p61" : "requestinfo_schema";
		if (this.requestinfo_schema != null && this.requestinfo_schema.length() > 0) {
			jSONObject.put(key_requestinfo_schema, this.requestinfo_schema);
		}
		String key_requestinfo_domain = isShort ? "p62" : "requestinfo_domain";
		if (this.requestinfo_domain != null && this.requestinfo_domain.length() > 0) {
			jSONObject.put(key_requestinfo_domain, this.requestinfo_domain);
		}
		String key_requestinfo_url = isShort ? "p63" : "requestinfo_url";
		if (this.requestinfo_url != null && this.requestinfo_url.length() > 0) {
			jSONObject.put(key_requestinfo_url, this.requestinfo_url);
		}
		String key_requestinfo_method = isShort ? "p64" : "requestinfo_method";
		if (this.requestinfo_method != null && this.requestinfo_method.length() > 0) {
			jSONObject.put(key_requestinfo_method, this.requestinfo_method);
		}
		String key_requestinfo_ts = isShort ? "p65" : "requestinfo_ts";
		if (this.requestinfo_ts != 0) {
			jSONObject.put(key_requestinfo_ts, this.requestinfo_ts);
		}
		String key_requestinfo_ttfb = isShort ? "p66" : "requestinfo_ttfb";
		if (this.requestinfo_ttfb != 0) {
			jSONObject.put(key_requestinfo_ttfb, this.requestinfo_ttfb);
		}
		String key_requestinfo_time = isShort ? "p67" : "requestinfo_time";
		if (this.requestinfo_time != 0) {
			jSONObject.put(key_requestinfo_time, this.requestinfo_time);
		}
		String key_requestinfo_reqsize = isShort ? "p68" : "requestinfo_reqsize";
		if (this.requestinfo_reqsize != 0) {
			jSONObject.put(key_requestinfo_reqsize, this.requestinfo_reqsize);
		}
		String key_requestinfo_ressize = isShort ? "p69" : "requestinfo_ressize";
		if (this.requestinfo_ressize != 0) {
			jSONObject.put(key_requestinfo_ressize, this.requestinfo_ressize);
		}
		String key_requestinfo_code = isShort ? "p70" : "requestinfo_code";
		if (this.requestinfo_code != 0) {
			jSONObject.put(key_requestinfo_code, this.requestinfo_code);
		}
		String key_requestinfo_clientip = isShort ? "p71" : "requestinfo_clientip";
		if (this.requestinfo_clientip != null && this.requestinfo_clientip.length() > 0) {
			jSONObject.put(key_requestinfo_clientip, this.requestinfo_clientip);
		}
		String key_requestinfo_serverip = isShort ? "p72" : "requestinfo_serverip";
		if (this.requestinfo_serverip != null && this.requestinfo_serverip.length() > 0) {
			jSONObject.put(key_requestinfo_serverip, this.requestinfo_serverip);
		}
		String key_requestinfo_md5 = isShort ? "p73" : "requestinfo_md5";
		if (this.requestinfo_md5 != null && this.requestinfo_md5.length() > 0) {
			jSONObject.put(key_requestinfo_md5, this.requestinfo_md5);
		}
		String key_requestinfo_count = isShort ? "p74" : "requestinfo_count";
		if (this.requestinfo_count != 0) {
			jSONObject.put(key_requestinfo_count, this.requestinfo_count);
		}
		String key_device_type = isShort ? "p75" : "device_type";
		if (this.device_type != null && this.device_type.length() > 0) {
			jSONObject.put(key_device_type, this.device_type);
		}
		String key_routing_stack = isShort ? "p76" : "routing_stack";
		// ParseFromObject turns both a missing key and an empty array into null, so either input
		// round-trips to a null routing_stack.
		if (this.routing_stack != null && this.routing_stack.length != 0) {
			JSONArray jSONArray = new JSONArray();
			for (int i = 0; i < this.routing_stack.length; i++) {
				// Each element is turned into a JSONObject with the same isShort, and a null
				// element throws NullPointerException here so no JSON is returned. put(i, ...)
				// fills the array by index, so element order is kept.
				jSONArray.put(i, this.routing_stack[i].toJSONObject(isShort));
			}
			jSONObject.put(key_routing_stack, jSONArray);
		}
		String key_routing_counter = isShort ? "p77" : "routing_counter";
		// Written from its own field, not from the length of routing_stack.
		if (this.routing_counter != 0) {
			jSONObject.put(key_routing_counter, this.routing_counter);
		}
		String key_routing_duration = isShort ? "p78" : "routing_duration";
		if (this.routing_duration != 0) {
			jSONObject.put(key_routing_duration, this.routing_duration);
		}
		String key_event_routing = isShort ? "p79" : "event_routing";
		if (this.event_routing != null && this.event_routing.length() > 0) {
			jSONObject.put(key_event_routing, this.event_routing);
		}
		String key_event_filter = isShort ? "p80" : "event_filter";
		if (this.event_filter != null && this.event_filter.length() > 0) {
			jSONObject.put(key_event_filter, this.event_filter);
		}
		String key_event_original = isShort ? "p81" : "event_original";
		if (this.event_original != null && this.event_original.length() > 0) {
			jSONObject.put(key_event_original, this.event_original);
		}
		String key_build_hardware = isShort ? "p82" : "build_hardware";
		if (this.build_hardware != null && this.build_hardware.length() > 0) {
			jSONObject.put(key_build_hardware, this.build_hardware);
		}
		String key_build_brand = isShort ? "p83" : "build_brand";
		if (this.build_brand != null && this.build_brand.length() > 0) {
			jSONObject.put(key_build_brand, this.build_brand);
		}
		String key_build_device = isShort ? "p84" : "build_device";
		if (this.build_device != null && this.build_device.length() > 0) {
			jSONObject.put(key_build_device, this.build_device);
		}
		String key_build_product = isShort ? "p85" : "build_product";
		if (this.build_product != null && this.build_product.length() > 0) {
			jSONObject.put(key_build_product, this.build_product);
		}
		String key_build_model = isShort ? "p86" : "build_model";
		if (this.build_model != null && this.build_model.length() > 0) {
			jSONObject.put(key_build_model, this.build_model);
		}
		String key_build_bbv = isShort ? "p87" : "build_bbv";
		if (this.build_bbv != null && this.build_bbv.length() > 0) {
			jSONObject.put(key_build_bbv, this.build_bbv);
		}
		String key_build_root = isShort ? "p88" : "build_root";
		// Same flag test as uid_login.
		if (this.build_root_visible) {
			jSONObject.put(key_build_root, this.build_root);
		}
		String key_build_change = isShort ? "p89" : "build_change";
		if (this.build_change_visible) {
			jSONObject.put(key_build_change, this.build_change);
		}
		// A round trip with the same isShort keeps every non-empty value, except uid_imsi,
		// uid_mac, uid_imei and device_applist on the blanked channel, which are not written and
		// so read back as "".
		return jSONObject;
	}


	/**
	 * Returns the same field as getUid_login.
	 */
	public boolean isUid_login() {
		return uid_login;
	}

	/**
	 * True only after setUid_login_visible(true) or after parsing a record that has the key.
	 */
	public boolean isUid_login_visible() {
		return uid_login_visible;
	}

	/**
	 * Must be true for uid_login to be written, a false value included.
	 */
	public void setUid_login_visible(boolean uid_login_visible) {
		this.uid_login_visible = uid_login_visible;
	}

	/**
	 * Returns the same field as getDevice_is_charge.
	 */
	public boolean isDevice_is_charge() {
		return device_is_charge;
	}

	/**
	 * True only after setDevice_is_charge_visible(true) or after parsing a record that has the
	 * key.
	 */
	public boolean isDevice_is_charge_visible() {
		return device_is_charge_visible;
	}

	/**
	 * Must be true for device_is_charge to be written.
	 */
	public void setDevice_is_charge_visible(boolean device_is_charge_visible) {
		this.device_is_charge_visible = device_is_charge_visible;
	}

	/**
	 * Returns the same field as getDevice_is_usbdebug.
	 */
	public boolean isDevice_is_usbdebug() {
		return device_is_usbdebug;
	}

	/**
	 * True only after setDevice_is_usbdebug_visible(true) or after parsing a record that has the
	 * key.
	 */
	public boolean isDevice_is_usbdebug_visible() {
		return device_is_usbdebug_visible;
	}

	/**
	 * Must be true for device_is_usbdebug to be written.
	 */
	public void setDevice_is_usbdebug_visible(boolean device_is_usbdebug_visible) {
		this.device_is_usbdebug_visible = device_is_usbdebug_visible;
	}

	/**
	 * Returns the same field as getDevice_shake.
	 */
	public boolean isDevice_shake() {
		return device_shake;
	}

	/**
	 * True only after setDevice_shake_visible(true) or after parsing a record that has the key.
	 */
	public boolean isDevice_shake_visible() {
		return device_shake_visible;
	}

	/**
	 * Must be true for device_shake to be written.
	 */
	public void setDevice_shake_visible(boolean device_shake_visible) {
		this.device_shake_visible = device_shake_visible;
	}

	/**
	 * Turns output of build_root on or off; setBuild_root alone never writes it.
	 */
	public void setBuild_root_visible(boolean build_root_visible) {
		this.build_root_visible = build_root_visible;
	}

	/**
	 * Turns output of build_change on or off; setBuild_change alone never writes it.
	 */
	public void setBuild_change_visible(boolean build_change_visible) {
		this.build_change_visible = build_change_visible;
	}
}
