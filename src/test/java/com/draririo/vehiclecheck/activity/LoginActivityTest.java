/*
 * Each test launches the login screen from the package's launch intent, types a name and password,
 * clicks the button and advances the clock past the 300 ms delay, then runs the main looper in 100
 * ms steps while the loading view stays in Loading. Assertions read the latest toast, the
 * application's stored user, the next started activity, field focus and the remembered user name.
 * The stub server rule lets tests stop the server to reach the network failure path. Shared state
 * is the application and the current login activity, which each test sets through launch().
 */
package com.draririo.vehiclecheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.fragment.HomeFragment;
import com.draririo.vehiclecheck.util.FragmentTabManger;
import com.draririo.vehiclecheck.util.WubaPersistentUtils;
import com.draririo.vehiclecheck.view.RequestLoadingView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen, started from the manifest's launcher, signing in against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final TotalApplication app = (TotalApplication) RuntimeEnvironment.getApplication();

    private LoginActivity login;

    private LoginActivity launch() throws Exception {
        // Building the launcher's class as a subclass of LoginActivity fails unless the manifest's
        // launcher activity is the login screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> cls = Class.forName(launcher.getComponent().getClassName());
        return (LoginActivity) Robolectric.buildActivity(cls.asSubclass(LoginActivity.class), launcher).setup().get();
    }

    private EditText field(int id) {
        return (EditText) login.findViewById(id);
    }

    private RequestLoadingView loading() {
        return (RequestLoadingView) login.findViewById(R.id.request_loading);
    }

    /** Types the name and password, clicks the button and lets the 300 ms delay pass. */
    private void click(String name, String password) {
        field(R.id.login_username).setText(name);
        field(R.id.login_password).setText(password);
        login.findViewById(R.id.login_login_button).performClick();
        // Moving the clock 300 ms makes the delayed work behind the click due, and the next looper
        // run executes it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
    }

    /** click, then runs the main looper until the checks have refused it or the sign-in has ended (10 s at most). */
    private void signIn(String name, String password) throws Exception {
        click(name, password);
        // One idle runs before the loop so that refusals from the field checks, which never enter
        // Loading, are shown and the loop ends at once.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 100 rounds of 100 ms gives the 10 s limit, and the loop stops as soon as the
        // state leaves Loading.
        for (int i = 0; i < 100 && loading().getState() == RequestLoadingView.State.Loading; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void goodSignInOpensHomeWithTheUserAndIsRememberedForTheNextStart() throws Exception {
        login = launch();
        signIn("guard1", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王门卫", app.getUserInfo().getRealName());
        assertTrue(login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The started intent is used to build HomeActivity, whose home tab must show the signed-in
        // user's real name.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        HomeFragment tab = (HomeFragment) ((FragmentTabManger) a.findViewById(android.R.id.tabhost)).getCurFragment();
        assertEquals("王门卫", ((TextView) tab.getView().findViewById(R.id.tv_username)).getText().toString());

        assertEquals("guard1", WubaPersistentUtils.getRememberUserName(app));
        // A second launch must fill both fields from what the first sign-in remembered.
        login = launch();
        assertEquals("guard1", field(R.id.login_username).getText().toString());
        assertEquals("123456", field(R.id.login_password).getText().toString());
    }

    @Test
    public void emptyNameBadNameAndEmptyPasswordAreRefusedWithTheFocusOnTheField() throws Exception {
        login = launch();
        // A password of a single space is refused as empty.
        signIn("guard1", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(field(R.id.login_password).isFocused());
        signIn("", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertTrue(field(R.id.login_username).isFocused());
        // Focus is moved to the password first, so the focus check below shows the refusal moved
        // it back to the name.
        field(R.id.login_password).requestFocus();
        signIn("gu>ard1", "123456");
        assertEquals("用户名不能为特殊字符", ShadowToast.getTextOfLatestToast());
        assertTrue(field(R.id.login_username).isFocused());
        assertEquals(RequestLoadingView.State.Normal, loading().getState());
        // No refused attempt reached Loading or remembered a name.
        assertEquals("", WubaPersistentUtils.getRememberUserName(app));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNoServerTheNetworkFailure() throws Exception {
        login = launch();
        signIn("guard1", "654321");
        // The wrong password's toast carries the server's own message.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        server.stop();
        signIn("guard1", "123456");
        assertEquals("网络连接失败，请重试。", ShadowToast.getTextOfLatestToast());
        assertNull(app.getUserInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backWhileLoadingCancelsTheSignIn() throws Exception {
        login = launch();
        click("guard1", "123456");
        // Runs queued tasks one at a time, at most 10, until the state is Loading, so back is
        // pressed while the request is in flight.
        for (int i = 0; i < 10 && loading().getState() != RequestLoadingView.State.Loading; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(RequestLoadingView.State.Loading, loading().getState());
        login.onBackPressed();
        assertEquals(RequestLoadingView.State.Normal, loading().getState());
        // Waits up to 5 s for any toast; none must come, because the cancelled sign-in drops its
        // answer.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {   // 5 s for the answer
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(app.getUserInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
