// Stand-in for weibo4android's WeiboException: a failed Weibo call.
package weibo4android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}
}
