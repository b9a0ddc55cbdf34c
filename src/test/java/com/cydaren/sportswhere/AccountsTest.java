/*
 * Drives the account screens end to end under Robolectric: each test types into real activities,
 * clicks, and follows the intents they start or return through open, nextStarted and
 * receiveResult. clickForToast waits for a newer toast than any shown before the click, which
 * suits screens that answer after background work. New emails and names carry System.nanoTime, so
 * every run signs up fresh accounts and never runs into the taken-email case by accident.
 */
package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in by email or by Sina, complete the profile, stay logged in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	@Before
	public void setUp() {
		TestSupport.device();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the next toast; returns its text. */
	private static String clickForToast(Activity a, int id) {
		// The count is read before the click, so a toast left by an earlier step cannot end the
		// wait.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// open first checks that the intent targets the expected class, so a wrong screen fails
		// here instead of building the wrong activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The queue of started intents is shared, so it is emptied here; afterwards nextStarted
		// returns only what the opened screen or later steps start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String logIn(LoginActivity login, String email, String password) {
		type(login, R.id.et_user_name, email);
		type(login, R.id.et_password, password);
		return clickForToast(login, R.id.btn_login);
	}

	@Test
	public void loginChecksFieldsAndOpensTheRedirectOnce() {
		SetUpActivity setUp = Robolectric.setupActivity(SetUpActivity.class);
		setUp.findViewById(R.id.layout_person_info).performClick();
		LoginActivity login = open(LoginActivity.class, nextStarted(setUp));
		// The checks are passed in order: empty fields report the missing user name, " abc " still
		// counts as too short despite its spaces, and a wrong password shows the message the login
		// returns.
		assertEquals(login.getString(R.string.user_name_null), clickForToast(login, R.id.btn_login));
		assertEquals(login.getString(R.string.password_less), logIn(login, "zhangwei@sports.example", " abc "));
		assertEquals("密码错误", logIn(login, "zhangwei@sports.example", "1234567"));
		SportsWhereApplication app = (SportsWhereApplication) login.getApplication();
		assertFalse(app.isLogin());

		assertEquals(login.getString(R.string.log_in_success), logIn(login, "zhangwei@sports.example", "123456"));
		// A successful login finishes the screen and stores the user's id and nick name on the
		// application.
		assertTrue(login.isFinishing());
		assertEquals("1", app.getLoginUserId());
		assertEquals("张伟", app.getLoginUser().getNick_name());
		Intent redirect = nextStarted(login);
		assertEquals(UserCenterActivity.class.getName(), redirect.getComponent().getClassName());
		// The redirect carries the set-up screen's title string as backActivityName.
		assertEquals(setUp.getString(R.string.set_up), redirect.getStringExtra("backActivityName"));
		// once: a later login opens nothing
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		logIn(again, "zhangwei@sports.example", "123456");
		assertTrue(again.isFinishing());
		assertNull(nextStarted(again));
		// the redirect given as the login intent's extra, as the lists build it
		Intent target = new Intent(login, UserCenterActivity.class).putExtra("viewUserID", "3");
		LoginActivity withExtra = open(LoginActivity.class, new Intent(login, LoginActivity.class).putExtra("redirect_intent", target));
		logIn(withExtra, "zhangwei@sports.example", "123456");
		// The redirect given as an extra opens as it was built, still holding viewUserID "3".
		assertEquals("3", nextStarted(withExtra).getStringExtra("viewUserID"));
	}

	/** Signs up a new email from the login screen; returns the intent of the screen that follows. */
	private static Intent signUp(LoginActivity login, String email) {
		login.findViewById(R.id.btn_sift).performClick();
		// Sign-up is started for a result, so its intent is taken from the for-result queue rather
		// than from nextStarted.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		SignInActivity sign = open(SignInActivity.class, request);
		type(sign, R.id.et_user_name, email);
		type(sign, R.id.et_password, "pass1");
		type(sign, R.id.et_confirm, "pass1");
		assertEquals(sign.getString(R.string.sign_in_success), clickForToast(sign, R.id.btn_sign));
		assertTrue(sign.isFinishing());
		ShadowActivity shadow = shadowOf(sign);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The result is passed back to the login screen by hand, since Robolectric does not carry
		// results between separately built activities; callers then check that login finishes.
		shadowOf(login).receiveResult(request, shadow.getResultCode(), null);
		// The screen after sign-up is the one the sign-in activity starts itself.
		return nextStarted(sign);
	}

	@Test
	public void signUpChecksFieldsRejectsATakenEmailAndOpensPerfectUser() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btn_sift).performClick();
		SignInActivity sign = open(SignInActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
		// Each fix exposes the next message in order: empty name, "abc" too short, missing
		// confirmation, mismatched "abce", then an email already taken.
		assertEquals(sign.getString(R.string.user_name_null), clickForToast(sign, R.id.btn_sign));
		type(sign, R.id.et_user_name, "lina@sports.example");
		type(sign, R.id.et_password, "abc");
		assertEquals(sign.getString(R.string.password_less), clickForToast(sign, R.id.btn_sign));
		type(sign, R.id.et_password, "abcd");
		assertEquals(sign.getString(R.string.confirm_password_less), clickForToast(sign, R.id.btn_sign));
		type(sign, R.id.et_confirm, "abce");
		assertEquals(sign.getString(R.string.password_no_difference), clickForToast(sign, R.id.btn_sign));
		type(sign, R.id.et_confirm, "abcd");
		assertEquals("该邮箱已被注册", clickForToast(sign, R.id.btn_sign));
		// Rejecting a taken email leaves the sign-up screen open.
		assertFalse(sign.isFinishing());

		String email = "new" + System.nanoTime() + "@sports.example";
		Intent next = signUp(login, email);
		assertEquals(PerfectUserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		SportsWhereApplication app = (SportsWhereApplication) login.getApplication();
		assertTrue(app.isLogin());
		assertEquals(email, app.getLoginUser().getEmail());
	}

	private static SinaActivity sina() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btn_sina).performClick();
		return open(SinaActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
	}

	@Test
	public void sinaLoginSendsANewUserToPerfectUserAndWelcomesAKnownOneBack() {
		SinaActivity first = sina();
		// Only a user name is typed at first, so the empty password gives the error toast.
		type(first, R.id.et_user_name, "weibo" + System.nanoTime());
		assertEquals("用户名或密码不能为空！", clickForToast(first, R.id.btn_login));
		// The generated name is read back so it can be matched later against the w_name extra and
		// the profile field.
		String name = ((EditText) first.findViewById(R.id.et_user_name)).getText().toString();
		type(first, R.id.et_password, "secret");
		first.findViewById(R.id.btn_login).performClick();
		// A new user gets no awaited toast; the screen finishing marks the end of the login.
		TestSupport.waitFor(first::isFinishing);
		SportsWhereApplication app = (SportsWhereApplication) first.getApplication();
		assertTrue(app.isLogin());
		String id = app.getLoginUserId(), nick = app.getLoginUser().getNick_name();
		Intent perfect = nextStarted(first);
		assertEquals(PerfectUserActivity.class.getName(), perfect.getComponent().getClassName());
		assertEquals(name, perfect.getStringExtra("w_name"));
		// The picture extra is built from the user id in sina_accessToken, so it belongs to the
		// account just made.
		assertEquals("http://tp1.sinaimg.cn/" + app.sina_accessToken.getUserId() + "/180/1", perfect.getStringExtra("w_pic_url"));
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		PerfectUserActivity profile = open(PerfectUserActivity.class, perfect);
		assertEquals(name, ((EditText) profile.findViewById(R.id.et_nick_name)).getText().toString());

		SinaActivity second = sina();
		type(second, R.id.et_user_name, name);
		type(second, R.id.et_password, "secret");
		String toast = clickForToast(second, R.id.btn_login);
		// A second login with the same name maps to the same user id, greets with the stored nick
		// name and opens no profile screen.
		assertEquals(id, app.getLoginUserId());
		assertEquals(nick + ":您好，欢迎回来！", toast);
		assertTrue(second.isFinishing());
		assertNull(nextStarted(second));
	}

	@Test
	public void perfectUserSavesTheProfileAndTheUserCentreReloadsAfterAnEdit() {
		// signed up from a login that carries a redirect: it opens once the profile is saved
		Intent target = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
		LoginActivity login = open(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("redirect_intent", target));
		PerfectUserActivity perfect = open(PerfectUserActivity.class, signUp(login, "p" + System.nanoTime() + "@sports.example"));
		SportsWhereApplication app = (SportsWhereApplication) perfect.getApplication();
		// A nick name of one space is rejected in the same way as an empty one.
		type(perfect, R.id.et_nick_name, " ");
		assertEquals(perfect.getString(R.string.nick_name_not_null), clickForToast(perfect, R.id.btn_sift));
		String nick = "跑者" + System.nanoTime() % 100000;
		type(perfect, R.id.et_nick_name, nick);
		((RadioGroup) perfect.findViewById(R.id.rg_gender)).check(R.id.radio_female);
		perfect.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(perfect::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(perfect).getResultCode());
		assertEquals(nick, app.getLoginUser().getNick_name());
		assertEquals("2", app.getLoginUser().getGender());
		// Saving the profile opens the redirect carried by the original login intent.
		assertEquals(UserCenterActivity.class.getName(), nextStarted(perfect).getComponent().getClassName());

		UserCenterActivity centre = Robolectric.setupActivity(UserCenterActivity.class);
		TextView shown = (TextView) centre.findViewById(R.id.tv_nick_name);
		// The user centre fills in its fields after background work, so the test waits for the
		// nick name instead of reading it at once.
		TestSupport.waitFor(() -> nick.equals(shown.getText().toString()));
		centre.findViewById(R.id.btn_sift).performClick();
		Intent edit = shadowOf(centre).getNextStartedActivityForResult().intent;
		PerfectUserActivity editor = open(PerfectUserActivity.class, edit);
		assertEquals(nick, ((EditText) editor.findViewById(R.id.et_nick_name)).getText().toString());
		assertEquals(R.id.radio_female, ((RadioGroup) editor.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
		type(editor, R.id.et_nick_name, nick + "改");
		((RadioGroup) editor.findViewById(R.id.rg_gender)).check(R.id.radio_male);
		editor.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(editor::isFinishing);
		// Handing the editor's result back makes the centre reload, which shows up as the changed
		// nick name.
		shadowOf(centre).receiveResult(edit, shadowOf(editor).getResultCode(), null);
		TestSupport.waitFor(() -> (nick + "改").equals(shown.getText().toString()));
		assertEquals("1", app.getLoginUser().getGender());
	}

	@Test
	public void aNewStartRestoresTheLoggedInUser() throws Exception {
		SportsWhereApplication app = TestSupport.login("lina@sports.example", "123456");
		String encrypt = app.getEncrypt();
		// a new process: the application's fields start empty, the preferences are kept
		for (String field : new String[] { "login", "user" }) {
			// Reflection resets the private fields login and user, false for the boolean and null
			// otherwise, so only stored preferences can restore the user.
			java.lang.reflect.Field f = SportsWhereApplication.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(app, f.getType() == boolean.class ? (Object) false : null);
		}
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Just creating WelcomeActivity restores the login, with the same id and encrypt value as
		// before.
		assertTrue(app.isLogin());
		assertEquals("2", app.getLoginUserId());
		assertEquals(encrypt, app.getEncrypt());
		assertEquals("lina@sports.example", app.getLoginUser().getEmail());
		TestSupport.waitFor(welcome::isFinishing); // the splash's timer ends
	}
}
