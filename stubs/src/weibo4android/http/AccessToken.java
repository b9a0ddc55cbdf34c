// Stand-in for weibo4android's http.AccessToken: a signed-in user's token, token secret and user id.
package weibo4android.http;

public class AccessToken {
	private final String token;
	private final String tokenSecret;
	private final long userId;

	public AccessToken(String token, String tokenSecret, long userId) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public long getUserId() {
		return userId;
	}
}
