// Stand-in for Sina Weibo's weibo4android client: any non-empty name and password sign in; the user id
// is a stable number computed from the name, and showUser gives that name back as the screen name.
package weibo4android;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weibo4android.http.AccessToken;

public class Weibo {
	public static String CONSUMER_KEY = "SINA_CONSUMER_KEY";
	public static String CONSUMER_SECRET = "SINA_CONSUMER_SECRET";

	/** Names of the users signed in so far, by user id. */
	private static final Map<Long, String> sNames = new ConcurrentHashMap<Long, String>();

	public AccessToken getXAuthAccessToken(String userId, String passWord) throws WeiboException {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passWord))
			throw new WeiboException("username or password is empty");
		// 由用户名算出固定的正数用户ID
		long uid = 1000000000L + (userId.hashCode() & 0x7fffffffL);
		sNames.put(uid, userId);
		return new AccessToken(Long.toHexString(uid), Long.toHexString(System.nanoTime()), uid);
	}

	public User showUser(String id) throws WeiboException {
		String name = null;
		try {
			name = sNames.get(Long.valueOf(id));
		} catch (NumberFormatException e) {
		}
		if (name == null)
			throw new WeiboException("User does not exists!");
		return new User(name);
	}

	/**
	 * Calls here need no token, so there is nothing to keep.
	 */
	public void setToken(String token, String tokenSecret) {
	}
}
