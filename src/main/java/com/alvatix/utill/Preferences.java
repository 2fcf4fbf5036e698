/*
 * Keeps the app's user, account, bank, shop, order, location and message-flag values as string
 * entries, plus one boolean entry, in the default SharedPreferences file, behind a process-wide
 * singleton. getInstance creates the single instance on its first call and stores the application
 * context, which the private static getSharedPreferences uses on every read and write. Each getter
 * reads one key fresh from the store and falls back to an empty string, or to false for the
 * message flag, when the key is absent. Each setter opens a new editor, puts one key and commits
 * synchronously. Some accessor pairs share a key, so they read and write the same stored value.
 */
package com.alvatix.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
	/**
	 * Created lazily by getInstance and never reset, so every caller in the process shares this
	 * object and the context stored beside it.
	 */
	private static Preferences instance;
	/**
	 * Static so the static getSharedPreferences() can reach it; it holds the application context
	 * of the first getInstance call for the life of the process, never an activity.
	 */
	private static Context context;
	

	/**
	 * Only getInstance calls this. It assigns the static context through this, so it sets the
	 * context used by all static lookups. A null context throws NullPointerException at
	 * getApplicationContext.
	 */
	private Preferences(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot each build an instance and
	 * overwrite the static context. After the first call ctx is ignored: a later call passing a
	 * different activity still returns the instance bound to the first caller's application
	 * context.
	 */
	public synchronized static Preferences getInstance(Context ctx) {
		if (instance == null) {
			instance = new Preferences(ctx);
		}
		return instance;
	}

	/**
	 * Returns a new editor on each call, so edits from separate setters are never batched together
	 * and each setter commits exactly its own key.
	 */
	private SharedPreferences.Editor getEditor() {
		return getSharedPreferences().edit();
	}


	/**
	 * Relies on context having been set. Every caller is an instance method, and instances come
	 * only from the constructor, which sets context before it returns. Reads and writes go to the
	 * app's default preferences file, which is shared with any other code that calls
	 * getDefaultSharedPreferences.
	 */
	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getUuid() {
		// Reads from the store on each call, and no value is cached in this class. An absent key
		// yields the empty string rather than null. If the key holds a non-string value, getString
		// throws ClassCastException.
		return getSharedPreferences().getString("uuid", "");
	}

	public boolean setUuid(String uuid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("uuid", uuid);
		// commit writes to disk on the calling thread and returns false if the write fails, and
		// that result is passed back to the caller. Passing null removes the key, so a later
		// getUuid returns the empty string. The other string setters behave the same way.
		return editor.commit();
	}

    public String getUserid() {
        return getSharedPreferences().getString("userid", "");
    }

    public boolean setUserid(String userid) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("userid", userid);
        return editor.commit();
    }

    public String getSex() {
        return getSharedPreferences().getString("sex", "");
    }

    public boolean setSex(String sex) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("sex", sex);
        return editor.commit();
    }

    public String getPwd() {
        return getSharedPreferences().getString("pwd", "");
    }

    public boolean setPwd(String pwd) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("pwd", pwd);
        return editor.commit();
    }

	public String getAlipay() {
		return getSharedPreferences().getString("alipay", "");
	}

	public boolean setAlipay(String alipay) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("alipay", alipay);
		return editor.commit();
	}

	public String getAlipayName() {
		return getSharedPreferences().getString("alipayname", "");
	}

	public boolean setAlipayName(String alipayName) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("alipayname", alipayName);
		return editor.commit();
	}

    /**
     * Uses the same "address" key as getAddress and setAddress, so a delivery address saved here
     * is what getAddress returns, and the reverse.
     */
    public String getDeliveryAddress() {
        return getSharedPreferences().getString("address", "");
    }

    public boolean setDeliveryAddress(String deliveryAddress) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("address", deliveryAddress);
        return editor.commit();
    }

    public String getProvinceid() {
        return getSharedPreferences().getString("provinceid", "");
    }

    public boolean setProvinceid(String provinceid) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("provinceid", provinceid);
        return editor.commit();
    }

	/**
	 * Fees are kept as strings, and callers that need numbers must parse them. An unset key
	 * returns "", and Integer.parseInt("") throws NumberFormatException, so callers have to handle
	 * the empty default first.
	 */
	public String getMinFee() {
		return getSharedPreferences().getString("minfee", "");
	}

	public boolean setMinFee(String minFee) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("minfee", minFee);
		return editor.commit();
	}

	public String getMaxFee() {
		return getSharedPreferences().getString("maxfee", "");
	}

	public boolean setMaxFee(String maxFee) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("maxfee", maxFee);
		return editor.commit();
	}

    /**
     * Shares the "provincename" key with getProvincename and setProvincename, so either spelling
     * reads and overwrites the same value.
     */
    public String getProvinceName() {
        return getSharedPreferences().getString("provincename", "");
    }

    public boolean setProvinceName(String provinceName) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("provincename", provinceName);
        return editor.commit();
    }

	/**
	 * This string key is separate from the boolean "hasmessage" entry, even though setHasMessage
	 * names its parameter flag.
	 */
	public String getFlag() {
		return getSharedPreferences().getString("flag", "");
	}

	public boolean setFlag(String flag) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("flag", flag);
		return editor.commit();
	}

	public String getMode() {
		return getSharedPreferences().getString("mode", "");
	}

	public boolean setMode(String mode) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("mode", mode);
		return editor.commit();
	}

    public String getTag() {
		return getSharedPreferences().getString("tag", "");
	}

	public boolean setTag(String tag) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("tag", tag);
		return editor.commit();
	}

    public String getName() {
		return getSharedPreferences().getString("name", "");
	}

	public boolean setName(String name) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("name", name);
		return editor.commit();
	}

    /**
     * "city" and "cityname" are distinct keys, so setCity and setCityname hold independent values.
     */
    public String getCity() {
		return getSharedPreferences().getString("city", "");
	}

	public boolean setCity(String city) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("city", city);
		return editor.commit();
	}

    public String getToken() {
		return getSharedPreferences().getString("token", "");
	}

	public boolean setToken(String token) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("token", token);
		return editor.commit();
	}

    public String getUserName() {
		return getSharedPreferences().getString("username", "");
	}

	public boolean setUserName(String username) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("username", username);
		return editor.commit();
	}

	public String getLogo() {
		return getSharedPreferences().getString("logo", "");
	}

	public boolean setLogo(String logo) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("logo", logo);
		return editor.commit();
	}

    /**
     * The bank fields (account, city id, city name, bank name and person) each live under their
     * own key. Saving a full set takes five separate commits, so a failure partway through leaves
     * a mix of old and new values.
     */
    public String getbankaccount() {
		return getSharedPreferences().getString("bankaccount", "");
	}

	public boolean setbankaccount(String bankaccount) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("bankaccount", bankaccount);
		return editor.commit();
	}

    public String getbankcityid() {
		return getSharedPreferences().getString("bankcityid", "");
	}

	public boolean setbankcityid(String bankcityid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("bankcityid", bankcityid);
		return editor.commit();
	}

    public String getbankname() {
		return getSharedPreferences().getString("bankname", "");
	}

	public boolean setbankname(String bankname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("bankname", bankname);
		return editor.commit();
	}

    public String getbankperson() {
		return getSharedPreferences().getString("bankperson", "");
	}

	public boolean setbankperson(String bankperson) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("bankperson", bankperson);
		return editor.commit();
	}

    public String getbankcityname() {
		return getSharedPreferences().getString("bankcityname", "");
	}

	public boolean setbankcityname(String bankcityname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("bankcityname", bankcityname);
		return editor.commit();
	}

    public String getcode() {
		return getSharedPreferences().getString("code", "");
	}

	public boolean setcode(String code) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("code", code);
		return editor.commit();
	}

    public String getAgentid() {
		return getSharedPreferences().getString("agentid", "");
	}

	public boolean setAgentid(String agentid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("agentid", agentid);
		return editor.commit();
	}

    public String getVerifycode() {
		return getSharedPreferences().getString("verifycode", "");
	}

	public boolean setVerifycode(String verifycode) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("verifycode", verifycode);
		return editor.commit();
	}

    public String getShopCode() {
		return getSharedPreferences().getString("shopcode", "");
	}

	public boolean setShopCode(String shopcode) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("shopcode", shopcode);
		return editor.commit();
	}

    public String getShopname() {
		return getSharedPreferences().getString("shopname", "");
	}

	public boolean setShopname(String shopname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("shopname", shopname);
		return editor.commit();
	}

    public String getLinkman() {
		return getSharedPreferences().getString("linkman", "");
	}

	public boolean setLinkman(String linkman) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("linkman", linkman);
		return editor.commit();
	}

    public String getPhone() {
		return getSharedPreferences().getString("phone", "");
	}

	public boolean setPhone(String phone) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("phone", phone);
		return editor.commit();
	}

    /**
     * Reads the same key as getDeliveryAddress. Writing through setAddress therefore replaces the
     * delivery address too.
     */
    public String getAddress() {
		return getSharedPreferences().getString("address", "");
	}

	public boolean setAddress(String address) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("address", address);
		return editor.commit();
	}

    public String getOrdertype() {
		return getSharedPreferences().getString("ordertype", "");
	}

	/**
	 * Pairs with getOrdertype above despite the lower-case name. Both use the "ordertype" key.
	 */
	public boolean setordertype(String ordertype) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("ordertype", ordertype);
		return editor.commit();
	}

    public String getPass() {
		return getSharedPreferences().getString("pass", "");
	}

	public boolean setPass(String pass) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("pass", pass);
		return editor.commit();
	}

    public String getRemainfee() {
		return getSharedPreferences().getString("remainfee", "");
	}

	public boolean setRemainfee(String remainfee) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("remainfee", remainfee);
		return editor.commit();
	}


    public String getProvincename() {
		return getSharedPreferences().getString("provincename", "");
	}

	public boolean setProvincename(String provincename) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("provincename", provincename);
		return editor.commit();
	}

    public String getCityname() {
		return getSharedPreferences().getString("cityname", "");
	}

	public boolean setCityname(String cityname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("cityname", cityname);
		return editor.commit();
	}

    public String getRegionname() {
		return getSharedPreferences().getString("regionname", "");
	}

	public boolean setRegionname(String regionname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("regionname", regionname);
		return editor.commit();
	}

	/**
	 * Membership is stored as a string, not a boolean. An unset key reads as "", which is distinct
	 * from any value a caller stores.
	 */
	public String getIsmember() {
		return getSharedPreferences().getString("ismember", "");
	}

	public boolean setIsmember(String ismember) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("ismember", ismember);
		return editor.commit();
	}

	/**
	 * "loginname" and "loginpwd" are keys separate from "username" and "pwd", so the two pairs
	 * hold independent values.
	 */
	public String getLoginname() {
		return getSharedPreferences().getString("loginname", "");
	}

	public boolean setLoginname(String loginname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("loginname", loginname);
		return editor.commit();
	}

    public String getLoginpwd() {
		return getSharedPreferences().getString("loginpwd", "");
	}

	public boolean setLoginpwd(String loginpwd) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("loginpwd", loginpwd);
		return editor.commit();
	}

	/**
	 * Reads "stopid". The setShopid that follows writes "shopid", so stop and shop ids live under
	 * separate keys. Their matching pairs are getStopid/setStopid and getShopid/setShopid.
	 */
	public String getStopid() {
		return getSharedPreferences().getString("stopid", "");
	}
	public boolean setShopid(String shopid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("shopid", shopid);
		return editor.commit();
	}

	public String getShopid() {
		return getSharedPreferences().getString("shopid", "");
	}

	public boolean setStopid(String stopid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("stopid", stopid);
		return editor.commit();
	}

    public String getStopname() {
		return getSharedPreferences().getString("stopname", "");
	}

	public boolean setStopname(String stopname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("stopname", stopname);
		return editor.commit();
	}

	public String getOrderno() {
		return getSharedPreferences().getString("orderno", "");
	}

	public boolean setOrderno(String orderno) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("orderno", orderno);
		return editor.commit();
	}

	/**
	 * "orderid" and "orderno" are separate keys, so setting one leaves the other unchanged.
	 */
	public String getOrderid() {
		return getSharedPreferences().getString("orderid", "");
	}

	public boolean setOrderid(String orderid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("orderid", orderid);
		return editor.commit();
	}

	public String getNickname() {
		return getSharedPreferences().getString("nickname", "");
	}

	public boolean setNickname(String nickname) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("nickname", nickname);
		return editor.commit();
	}

	public String getCarnum() {
		return getSharedPreferences().getString("carnum", "");
	}

	public boolean setCarnum(String carnum) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("carnum", carnum);
		return editor.commit();
	}

    /**
     * The key is spelled "positon", exactly as in the method name. Any other code reading this
     * entry directly must use that same spelling.
     */
    public String getPositon() {
		return getSharedPreferences().getString("positon", "");
	}

	public boolean setPositon(String positon) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("positon", positon);
		return editor.commit();
	}

    public String getOrderstatus() {
		return getSharedPreferences().getString("orderstatus", "");
	}

	public boolean setOrderstatus(String orderstatus) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("orderstatus", orderstatus);
		return editor.commit();
	}

	public String getMemo() {
		return getSharedPreferences().getString("memo", "");
	}

	public boolean setMemo(String memo) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("memo", memo);
		return editor.commit();
	}

	public String getCarid() {
		return getSharedPreferences().getString("carid", "");
	}
	public boolean setCarid(String carid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("carid", carid);
		return editor.commit();
	}

    /**
     * Coordinates are stored as strings. An unset coordinate reads as "", and
     * Double.parseDouble("") throws NumberFormatException, so callers have to check for the empty
     * default before parsing.
     */
    public String getLongitude() {
		return getSharedPreferences().getString("longitude", "");
	}

	public boolean setLongitude(String longitude) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("longitude", longitude);
		return editor.commit();
	}

    public String getLatitude() {
		return getSharedPreferences().getString("latitude", "");
	}

	public boolean setLatitude(String latitude) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("latitude", latitude);
		return editor.commit();
	}

	/**
	 * Reads key "longitude3", not "longitude". This pair and getLongitude/setLongitude therefore
	 * store two independent longitudes.
	 */
	public String getLongitude1() {
		return getSharedPreferences().getString("longitude3", "");
	}

	public boolean setLongitude1(String longitude) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("longitude3", longitude);
		return editor.commit();
	}

    public String getLatitude1() {
		return getSharedPreferences().getString("latitude3", "");
	}

	/**
	 * Writes "latitude3", matching getLatitude1, and leaves the "latitude" entry unchanged.
	 */
	public boolean setLatitude1(String latitude) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("latitude3", latitude);
		return editor.commit();
	}

    /**
     * "id" is a key of its own, apart from "userid", "agentid", "shopid" and the other id entries.
     */
    public String getId() {
		return getSharedPreferences().getString("id", "");
	}

	public boolean setId(String id) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("id", id);
		return editor.commit();
	}

    /**
     * The index is stored as a string, and an unset index reads as "". Callers that need a number
     * have to parse it and handle that empty default.
     */
    public String getIndex() {
		return getSharedPreferences().getString("index", "");
	}

	public boolean setIndex(String index) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("index", index);
		return editor.commit();
	}

	/**
	 * Stores a boolean rather than a string, so reading "hasmessage" with getString would throw
	 * ClassCastException. Unlike the string setters, this returns nothing, and the commit result
	 * is dropped.
	 */
	public void setHasMessage( boolean flag )
	{
		SharedPreferences.Editor ed = getEditor();
		ed.putBoolean("hasmessage", flag);
		ed.commit();
	}

	public boolean getHasMessage()
	{
		// Returns false when the flag was never stored, so a fresh install reads as having no
		// message.
		return getSharedPreferences().getBoolean("hasmessage", false);
	}

}
