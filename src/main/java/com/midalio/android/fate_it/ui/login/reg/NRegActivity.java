/*
 * Hosts the registration steps as fragments inside one container. currentFragment tracks the
 * visible step, and a step is shown by hiding the previous one. Each step class gets at most one
 * instance, found by its class-name tag or created on first use. Values gathered across steps live
 * in the static regData map under the names in regKeys and are cleared when this activity is
 * destroyed. Back navigation runs from Step4VCodeF to Step3TelF to Step2SelfInfoF, and from
 * Step2SelfInfoF closes the activity.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseFragmentActivity;

import java.util.HashMap;

/**
 * 注冊
 */
public class NRegActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * 注册过程中收集的参数，键见 regKeys
     */
    public static final HashMap<String, String> regData = new HashMap<String, String>();
    /**
     * Steps index into this array; Step1NickNameF stores the nickname under index 0.
     */
    public static final String[] regKeys = new String[]{"nickname", "avatar", "age", "genderId", "phone", "password", "code"};

    @Bind(R.id.al)
    ImageView back;   //返回

    private Fragment currentFragment;

    /**
     * Hides the current fragment and shows the target in a single transaction, so earlier steps
     * stay added but hidden. If the target is already current, it is simply shown again.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != targetFragment) {
            if (currentFragment != null) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.hide(currentFragment);
            }
            if (targetFragment != null) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.show(targetFragment);
                currentFragment = targetFragment;
            }
        } else if (targetFragment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.show(targetFragment);
            currentFragment = targetFragment;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reuses the fragment tagged with the class name. Otherwise it creates the class through its
     * no-argument constructor and adds it to the container under that tag.
     */
    private Fragment findOrAddFragment(Class<?> cls) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment == null) {
            try {
                fragment = (Fragment) cls.newInstance();
            } catch (Exception ex) {
            }
            transaction.add(R.id.ft, fragment, cls.getName());
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dg;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts on Step2SelfInfoF, which is added here but never passed through switchFragment.
        currentFragment = findOrAddFragment(Step2SelfInfoF.class);
        back.setOnClickListener(this);
    }

    public void navigateTo(Class<?> cls)
    {
        switchFragment(findOrAddFragment(cls));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to the step on screen.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Only Step3TelF and Step4VCodeF have a previous step. For any other step except
        // Step2SelfInfoF, back does nothing.
        if (currentFragment instanceof Step2SelfInfoF) {
            finish();
        } else {
            Class<?> cls = null;
            if (currentFragment instanceof Step3TelF) {
                cls = Step2SelfInfoF.class;
            } else if (currentFragment instanceof Step4VCodeF) {
                cls = Step3TelF.class;
            }
            if (cls != null) {
                navigateTo(cls);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the same mapping as onBackPressed, for the on-screen back image.
        if (currentFragment instanceof Step2SelfInfoF) {
            finish();
        } else {
            Class<?> cls = null;
            if (currentFragment instanceof Step3TelF) {
                cls = Step2SelfInfoF.class;
            } else if (currentFragment instanceof Step4VCodeF) {
                cls = Step3TelF.class;
            }
            if (cls != null) {
                navigateTo(cls);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(regData!=null)
        {
            // regData is static, so clearing it here keeps one registration's values from carrying
            // into the next.
            regData.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Removes the saved fragment state so the step fragments are not restored after
            // recreation; initData then adds the starting step again.
            outState.remove("android:support:fragments");
        }
    }
}
