/*
 * Hosts three tabs (check, home and upload) in a FragmentTabManger, opening on home at position 1.
 * A tab change is reverted while BaseFragment's switch state is false, snapping back to the last
 * accepted index. A new intent refreshes the upload tab, right away if it is showing, otherwise on
 * the next accepted switch to it through needRefreshUploadPage. Back must be pressed twice within
 * 2 seconds to finish, and destroying the activity also kills the app's process.
 */
package com.draririo.vehiclecheck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.fragment.BaseFragment;
import com.draririo.vehiclecheck.fragment.CheckMainFragment;
import com.draririo.vehiclecheck.fragment.HomeFragment;
import com.draririo.vehiclecheck.fragment.UploadMainFragment;
import com.draririo.vehiclecheck.util.AnimationUtils;
import com.draririo.vehiclecheck.util.FragmentTabManger;
import com.draririo.vehiclecheck.util.TotalUtils;

public class HomeActivity extends FragmentActivity implements AnimationUtils.OnAnimationEnd,
        BaseFragment.IChangeAnimationEnd {

    /**
     * Last accepted tab position, using the same numbering as getTabIndex; starts at 1 to match
     * setCurrentTab(1).
     */
    private int index = 1;
    private CheckMainFragment mCheckMainFragment;
    private HomeFragment mHomeFragment;
    private UploadMainFragment mUploadMainFragment;

    /** Fragment manager */
    private FragmentTabManger mTabHost;

    /** Current Focus View */
    private View mCurrentTabView;
    private boolean needRefreshUploadPage = false;
    /**
     * Tab Type
     *
     */
    public enum TAB_TYPE {
        TAB_CHECK,
        TAB_HOME,
        TAB_UPLOAD
    }

    /**
     * Maps a tab tag to its position
     */
    private int getTabIndex(String tab_name) {

        int position = 0;

        if (TAB_TYPE.TAB_HOME.toString().equals(tab_name)) {
            position = 1;
        } else if (TAB_TYPE.TAB_CHECK.toString().equals(tab_name)) {
            position = 0;
        } else if (TAB_TYPE.TAB_UPLOAD.toString().equals(tab_name)) {
            position = 2;
        }

        return position;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_main_activity);

        Log.d("TAG", "saveUpdate");
        mTabHost = (FragmentTabManger) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // ---------- Initialize tabs
        initTab();
        mTabHost.setCurrentTab(1);
        // Runs after the tabs are added and the home tab is selected.
        mTabHost.initTab();

        BaseFragment.setAnimationEnd(this);
        // Switching starts enabled; while BaseFragment reports false, the listener below reverts
        // any change.
        BaseFragment.setSwitchState(true);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                boolean is_switch_state = BaseFragment.getSwitchState();
                if (!is_switch_state) {
                    // Reverts to the last accepted position; index and mCurrentTabView keep their
                    // old values.
                    mTabHost.setCurrentTab(index);
                } else {
                    index = getTabIndex(tabId);
                    mCurrentTabView = mTabHost.getCurrentTabView();

                    // A refresh requested by onNewIntent while another tab was showing is applied
                    // once, the first time the upload fragment becomes current.
                    if (needRefreshUploadPage) {
                        Fragment currentFragemt = mTabHost.getCurFragment();
                        if (currentFragemt != null && currentFragemt instanceof UploadMainFragment) {
                            needRefreshUploadPage = false;
                            ((UploadMainFragment) currentFragemt).refresh();
                        }
                    }

                }
            }
        });

        TotalUtils.verifyStoragePermissions(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mTabHost != null) {
            // Only the fragment of the tab showing at stop time is told, and only if its field is
            // set.
            if (mTabHost.getCurrentTab() == 0 && mCheckMainFragment != null) {
                mCheckMainFragment.onTabStop();
            } else if (mTabHost.getCurrentTab() == 1 && mHomeFragment != null) {
                mHomeFragment.onTabStop();
            } else if (mTabHost.getCurrentTab() == 2 && mUploadMainFragment != null) {
                mUploadMainFragment.onTabStop();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initTab() {
        // The same launch extras are passed to all three fragments.
        Bundle extras = getIntent().getExtras();
        View tabCheckView = getLayoutInflater().inflate(R.layout.tab_check_view, null);
        addTab(TAB_TYPE.TAB_CHECK.toString(), tabCheckView, CheckMainFragment.class, extras);

        View tabHomeView = getLayoutInflater().inflate(R.layout.tab_home_view, null);
        addTab(TAB_TYPE.TAB_HOME.toString(), tabHomeView, HomeFragment.class, extras);

        View tabUploadView = getLayoutInflater().inflate(R.layout.tab_upload_view, null);
        addTab(TAB_TYPE.TAB_UPLOAD.toString(), tabUploadView, UploadMainFragment.class, extras);

    }

    private void addTab(String tag, View view, Class<?> fragmentClass, Bundle extras) {
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view), fragmentClass, extras);
    }

    @Override
    public void onFinishAnimation() {

    }

    public static void startHomeActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance is reused and receives the intent in
        // onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void performFinish() {
        finish();
    }

    @Override
    public void onTabSwitchAnimationEnd(boolean is_tab_hide) {
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // After normal teardown the whole app process is ended, taking every other activity and
        // in-memory state in it.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Result 10011 is forwarded only when the check fragment is the current tab; otherwise it
        // is dropped.
        case 10011: {
            // 更新页面

            Fragment currentFragemt = mTabHost.getCurFragment();
            if (currentFragemt != null && currentFragemt instanceof CheckMainFragment) {
                currentFragemt.onActivityResult(requestCode, resultCode, data);
            }

        }

            break;

        default:
            break;
        }

    }

    private boolean isExit = false;
    /**
     * Its delayed message clears isExit, closing the window for the second back press.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * exit
     */
    private void exit() {
        // First press sets isExit, shows a toast and schedules the reset 2000 ms later; a second
        // press before the reset finishes the activity, a later one starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the upload fragment at once when it is showing; otherwise the refresh waits
        // until that tab is next selected.
        Fragment currentFragemt = mTabHost.getCurFragment();
        if (currentFragemt != null && currentFragemt instanceof UploadMainFragment) {
            ((UploadMainFragment) currentFragemt).refresh();
        } else {
            needRefreshUploadPage = true;
        }
    }

}
