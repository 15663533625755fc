/*
 * Abstract activity base that wires view binding, intent handling, a first fragment and a
 * presenter during creation, swaps fragments within one container, and finishes on Back when a
 * single back stack entry remains.
 */
package cn.zaldarix.app.manager.mvpbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import cn.zaldarix.app.manager.BaseActivity;

/**
 * Base activity that, in onCreate, binds views, passes the launch intent to handleIntent, shows
 * the first fragment in getContainerId(), then calls initPresenter, in that order.
 */
public abstract class MvpBaseActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // handleIntent runs before createFirstFragment and initPresenter, so values a subclass
        // reads from the launch intent are ready when it picks the first fragment.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        MvpBaseFragment firstFragment = createFirstFragment();
        if (firstFragment != null) {
            showFragment(firstFragment);
        }
        initPresenter();
    }

    protected void handleIntent(Intent intent) {

    }


    protected abstract int getContainerId();

    protected abstract MvpBaseFragment createFirstFragment();

    protected abstract void initPresenter();


    protected void showFragment(MvpBaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the container, and the tag is the simple
            // class name. commitAllowingStateLoss avoids an exception after state is saved, but
            // such a change can be lost on restore.
            transaction.replace(getContainerId(), fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With one entry left, popping would leave the container empty, so the activity finishes
        // instead.
        if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
