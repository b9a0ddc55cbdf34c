/*
 * Holds state shared by all screens for the life of the app. The logged-in user is kept in memory
 * and mirrored to private preferences. Login saves it, loadUser restores it and setLogin(false)
 * wipes it, and its id and token go with each authenticated request. A pending intent lets a
 * screen that needs a login send the user through the login flow and go on afterwards. The current
 * position is the newest last-known fix from the enabled location providers.
 */
package com.cydaren.sportswhere;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.BMapManager;
import com.cydaren.sportswhere.model.Place;
import com.cydaren.sportswhere.model.User;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;

/**
 * 应用全局状态：登录用户（保存在SharedPreferences中）、登录后要跳转的页面、新浪微博登录、当前位置、
 * 地图管理器
 */
public class SportsWhereApplication extends Application {
	private static final String PREFS_NAME = "sportswhere_user";

	/**
	 * 百度地图管理器，各地图页面共用
	 */
	public BMapManager mBMapMan = null;
	public String mStrKey;

	/**
	 * 有待登录后打开的页面
	 */
	public boolean isRedirect = false;
	private Intent redirect_intent;

	public AccessToken sina_accessToken;
	private boolean sinaUser;
	private boolean sendWb;

	/**
	 * Set by Login, loadUser and setLogin, and read through isLogin.
	 */
	private boolean login = false;
	private User user;

	private Place place;

	@Override
	public void onCreate() {
		super.onCreate();
		mStrKey = getString(R.string.maps_api_key);
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 登录成功：保存用户
	 */
	public void Login(User user) {
		// commit writes the preferences before it returns, so the saved user outlasts a process
		// restart once this method ends.
		this.user = user;
		this.login = true;
		getPrefs().edit()
				.putBoolean("isLogin", true)
				.putString("id", user.getId())
				.putString("pic", user.getPic())
				.putString("email", user.getEmail())
				.putString("nick_name", user.getNick_name())
				.putString("gender", user.getGender())
				.putString("encrypt", user.encrypt)
				.commit();
	}

	/**
	 * 启动时恢复保存的登录状态
	 */
	public void loadUser() throws WeiboException {
		SharedPreferences prefs = getPrefs();
		// The keys match those written by Login, and a missing key reads as null.
		login = prefs.getBoolean("isLogin", false);
		if (login) {
			user = new User();
			user.setId(prefs.getString("id", null));
			user.setPic(prefs.getString("pic", null));
			user.setEmail(prefs.getString("email", null));
			user.setNick_name(prefs.getString("nick_name", null));
			user.setGender(prefs.getString("gender", null));
			user.encrypt = prefs.getString("encrypt", null);
		} else {
			user = null;
		}
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * 设为未登录时清除保存的用户
	 */
	public void setLogin(boolean login) {
		this.login = login;
		if (!login) {
			user = null;
			// Clearing the whole preferences file removes every saved field at once, isLogin
			// included.
			getPrefs().edit().clear().commit();
		}
	}

	public User getLoginUser() {
		return user;
	}

	public String getLoginUserId() {
		return user == null ? null : user.getId();
	}

	public String getEncrypt() {
		return user == null ? null : user.encrypt;
	}

	public void setRedirect_intent(Intent redirect_intent) {
		this.redirect_intent = redirect_intent;
		// isRedirect only mirrors whether an intent is held, so passing null clears the pending
		// redirect.
		this.isRedirect = redirect_intent != null;
	}

	/**
	 * 取出登录后要打开的页面，只取一次
	 */
	public Intent getRedirect_intent() {
		// Both fields are cleared before returning, so a second call gives null and the target
		// opens only once.
		Intent intent = redirect_intent;
		redirect_intent = null;
		isRedirect = false;
		return intent;
	}

	public void setWeibo_sina(Weibo weibo_sina) {
	}

	/**
	 * 新浪微博的授权
	 */
	public void setSinaToken(AccessToken accessToken, Weibo weibo) {
		this.sina_accessToken = accessToken;
		weibo.setToken(accessToken.getToken(), accessToken.getTokenSecret());
	}

	public void setSinaUser(boolean sinaUser) {
		this.sinaUser = sinaUser;
	}

	public void setSendWb(boolean sendWb) {
		this.sendWb = sendWb;
	}

	/**
	 * 新浪微博用户的大头像
	 */
	public String getSinaPicUrl(long uid) {
		// The uid is put into the path as a decimal number.
		return "http://tp1.sinaimg.cn/" + uid + "/180/1";
	}

	public double getLat() {
		Location location = lastLocation();
		return location == null ? 0 : location.getLatitude();
	}

	public double getLon() {
		Location location = lastLocation();
		return location == null ? 0 : location.getLongitude();
	}

	/**
	 * 各定位方式中最新的已知位置，还没有时为null
	 */
	private Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only enabled providers are asked, and no new fix is requested. Of their cached fixes,
		// the one with the latest timestamp wins, so a recent network fix beats an older GPS fix.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}
}
