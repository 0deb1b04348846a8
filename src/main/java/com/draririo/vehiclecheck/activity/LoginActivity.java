/*
 * Login screen: it fills the username and password fields from stored values, checks the input
 * locally, remembers what was typed, and runs the login request on a background task, moving to
 * the home screen when the server answers with code 0. A tap on the login button only posts a
 * delayed message; the handler then reads and validates the fields and starts LoginTask, whose pre
 * and post steps switch the shared RequestLoadingView between loading and normal. isAutoFinish
 * links the success path to onDestroy, which ends the whole process unless the screen closed after
 * a successful login. A separate task deletes old database data once when the screen is created.
 */
package com.draririo.vehiclecheck.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.util.AsyncTaskUtils;
import com.draririo.vehiclecheck.util.ExceptionUtil;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.WubaPersistentUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * The handler message that starts a login; LOGIN_DELAY_TIME is how many milliseconds after the
     * tap it is delivered.
     */
    private static final int LOGIN_START = 111;
    private static final long LOGIN_DELAY_TIME = 300;


    /**
     * 用户输入名
     */
    private String mUsername;

    /**
     * 用户输入密码
     */
    private String mPassword;

    /**
     * 上次输入的用户名
     */
    private String mOldUserName;

    /**
     * Stored password read back by initUser and shown in the password field.
     */
    private String mOldPassword;


    /**
     * 用户名输入框
     */
    private EditText mUsernameEditText;

    /**
     * 等待状态View
     */
    private RequestLoadingView mLoadingView;

    /**
     * 密码输入框
     */
    private EditText mPasswordEditText;

    /**
     * The running login task, kept so a back press while loading, or relogin, can cancel it; null
     * after cancelAllTasks.
     */
    private LoginTask mLoginTask;

    private InputMethodManager mInputMethodManager;

    /**
     * Created on the main thread, so reading the fields and starting LoginTask here happen on the
     * UI thread; the fields are read when the message arrives, so text typed during the delay is
     * included.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (LoginActivity.this == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                case LOGIN_START:
                    // Values are trimmed, so input made only of spaces counts as empty in
                    // accountValidate.
                    mUsername = mUsernameEditText.getText().toString().trim();
                    mPassword = mPasswordEditText.getText().toString().trim();
                    boolean isQualify = accountValidate(mUsername, mPassword);
                    if (isQualify) {
                        // Input is saved for prefilling before the request is sent, so it is kept
                        // even when the login then fails.
                        rememberUserNameAndPwd();
                        mLoginTask = new LoginTask();
                        mLoginTask.execute(mUsername, mPassword, "");
                    }
                    break;
            }
        }
    };

    /**
     * Set to true only just before finish() on a successful login; onDestroy kills the process
     * while it is still false.
     */
    private boolean isAutoFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_view);

        findViewById(R.id.title_left_btn).setVisibility(View.GONE);
        TextView  title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("登录");


        mUsernameEditText = (EditText) findViewById(R.id.login_username);
        mPasswordEditText = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_login_button).setOnClickListener(this);
        findViewById(R.id.username_layout).setOnClickListener(this);
        findViewById(R.id.password_layout).setOnClickListener(this);


        mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(null);
        initUser();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starts ClearTask once per creation; its result is not used.
        clearOldData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so non-empty stored values overwrite any text typed before
        // the screen was left.
        initUser();
    }


    private void clearUserNameAndPwd() {
        WubaPersistentUtils.saveRememberUserNameAndPwd(this, "", "");
    }

    /**
     * 初始化用户名
     */
    private void initUser() {
        // The remember-password flag is written as true on every call, before the stored values
        // are read.
        WubaPersistentUtils.saveIsRememberPassword(this, true);
        mOldUserName = WubaPersistentUtils.getRememberUserName(this);
        // A null stored name clears both fields; an empty one leaves them as they are.
        if (mOldUserName != null) {
            mOldPassword = WubaPersistentUtils.getRememberUserMd5Pwd(this);
            if (mOldPassword != null && !"".equals(mOldPassword)) {
            }
            if (!TextUtils.isEmpty(mOldUserName)) {
                mUsernameEditText.setText(mOldUserName);
            }
            if (!TextUtils.isEmpty(mOldPassword)) {
                mPasswordEditText.setText(mOldPassword);
            }
        } else {
            mUsernameEditText.setText("");
            mPasswordEditText.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_login_button) {
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // The login starts LOGIN_DELAY_TIME (300 ms) after the keyboard is hidden, not at
            // once; a second tap within that time starts no second login.
            mHandler.removeMessages(LOGIN_START);
            mHandler.sendEmptyMessageDelayed(LOGIN_START, LOGIN_DELAY_TIME);
        } else if (v.getId() == R.id.username_layout) {
            mUsernameEditText.requestFocus();
            if (mInputMethodManager != null) {
                mInputMethodManager.showSoftInput(mUsernameEditText, 0);
            }
        } else if (v.getId() == R.id.password_layout) {
            mPasswordEditText.requestFocus();
            if (mInputMethodManager != null) {
                mInputMethodManager.showSoftInput(mPasswordEditText, 0);
            }
        }
    }

    /**
     * The username is checked first: if it is empty or holds a special character, a toast is
     * shown, focus moves to the username field and the password is not checked. True is returned
     * only when both pass; for example user "abc" with password "" shows the enter-password toast,
     * focuses the password field and returns false.
     */
    private boolean accountValidate(String username, String password) {
        boolean result = false;
        String message = null;
        if (TextUtils.isEmpty(username)) {
            message = "请输入用户名";
        } else if (hasIllegalCode(username)) {
            message = "用户名不能为特殊字符";
        }
        if (message != null) {
            mUsernameEditText.requestFocus();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(password)) {
                message = "请输入密码";
            }
            if (message != null) {
                mPasswordEditText.requestFocus();
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }


    private boolean hasIllegalCode(String input) {
        // Character class matching any of * | > < & ( ) ? ' % = \ and /; the repeated | inside the
        // brackets add nothing. Wrapped in .* on both sides and checked with matches(), so one
        // such character anywhere rejects the name, e.g. "car/01" is rejected and "car01" passes.
        String regexUnit = "[*|>|<|&|||(|)|?|'|%|=|\\\\|\\|/]";
        String regex = ".*" + regexUnit + ".*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }


    /**
     * 记录用户名密码
     */
    private void rememberUserNameAndPwd() {
        if (mUsername != null && mPassword != null) {
            WubaPersistentUtils.saveRememberUserNameAndPwd(this, mUsername, mPassword);
        }
    }


    private void saveUserLoginInfo(final String userid, final String userName) {
        WubaPersistentUtils.saveUsername(this, userName);
        setPassword(this, mPassword);
        WubaPersistentUtils.saveUserId(this, userid);
    }

    public void setPassword(Context context, String password) {
        String pwd = "";
        WubaPersistentUtils.saveMd5Pwd(context, pwd);
    }

    private void relogin(String flag) {
        AsyncTaskUtils.cancelTaskInterrupt(mLoginTask);
        mLoginTask = null;
        mLoginTask = new LoginTask();
        mLoginTask.execute(mUsername, mPassword, flag);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the loading or error state of the loading view; only from the normal
        // state does it close the screen, which then ends the process in onDestroy.
        RequestLoadingView.State state = mLoadingView.getState();
        if (state == RequestLoadingView.State.Loading) {
            cancelAllTasks();
            mLoadingView.stateToNormal();
        } else if (state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unless the screen closed after a successful login, destroying it kills the app's
        // process.
        if (!isAutoFinish) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void cancelAllTasks() {
        // Skips a task already cancelled; the field is set to null so a later check sees no task.
        if (mLoginTask != null && !mLoginTask.isCancelled()) {
            AsyncTaskUtils.cancelTaskInterrupt(mLoginTask);
            mLoginTask = null;
        }
    }

    private void clearOldData() {
        ClearTask clearTask = new ClearTask();
        clearTask.execute();
    }



    /**
     * Takes username, password and a login flag as its three parameters; the button path passes an
     * empty flag.
     */
    private class LoginTask extends ConcurrentAsyncTask<String, Void, LoginResBean> {

        /**
         * Holds an exception thrown by the request, checked in onPostExecute instead of letting it
         * escape the background thread.
         */
        private Exception mException;


        @Override
        protected void onPreExecute() {
            mLoadingView.stateToLoading("登录中...");
        }

        @Override
        protected LoginResBean doInBackground(String... params) {
            String usrname = params[0];
            String pwd = params[1];
            String loginFlag = params[2];
            LoginResBean loginResp = null;
            try {
                AppApi api = ((TotalApplication) getApplication()).getApi();
                loginResp = api.httpLogin(usrname, pwd, loginFlag);
            } catch (Exception e) {
                mException = e;
            }
            return loginResp;
        }

        @Override
        protected void onPostExecute(LoginResBean loginResp) {
            // Stops when the screen is finishing, so no toast or navigation happens after it was
            // closed.
            if (LoginActivity.this == null || isFinishing()) {
                return;
            }
            mLoadingView.stateToNormal();

            // Three outcomes: code 0 stores the user info, removes the stored oauth id and opens
            // the home screen; another code shows the server message, or a default one when it is
            // empty; a thrown exception or a null response is passed to ExceptionUtil to choose
            // the toast.
            if (mException == null && loginResp != null) {
                if (loginResp.getCode() == 0) {
                    try {
                        ToastUtils.showToast(LoginActivity.this, "登录成功");
                        ((TotalApplication) getApplication()).setUserInfo(loginResp);
                        WubaPersistentUtils.removeOauthId(LoginActivity.this);
                        HomeActivity.startHomeActivity(LoginActivity.this);
                        // Set before finish() so onDestroy does not kill the process that now runs
                        // the home screen.
                        isAutoFinish = true;
                        finish();
                    } catch (Exception e) {
                        ToastUtils.showToast(LoginActivity.this, "登录失败，请稍后再试");
                    }
                } else {
                    Toast.makeText(LoginActivity.this,loginResp.getMsg().isEmpty()?"登录失败，请稍后再试":loginResp.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                ExceptionUtil.ToastReasonForFailure(LoginActivity.this, mException);
            }
        }
    }


     private class ClearTask extends ConcurrentAsyncTask<Void, Void, Boolean> {

        private Exception mException;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Deletes old rows through DBService; a failure is caught and reported only as a false
            // result, which onPostExecute ignores.
            try {
                DBService.getInstance(LoginActivity.this).deleteOldData();
            } catch (Exception e) {
                mException = e;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean resp) {
            if (LoginActivity.this == null || isFinishing()) {
                return;
            }
        }
    }


}
