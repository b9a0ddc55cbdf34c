// Stand-in for weibo4android's User: a Weibo user's screen name.
package weibo4android;

public class User {
	private final String screenName;

	User(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}
}
