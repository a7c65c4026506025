package com.garnovia.lawchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A screen that hosts one fragment, named by class in the intent. Results and Back go to that
 * fragment, and ActivityManager knows the screen by the fragment's class name.
 */
public class BaseFragmentActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT = "fragment_name";
    private static final String EXTRA_ARGS = "fragment_args";
    private Fragment fragment;

    public static void toFragment(Context context, Class<?> cls) {
        toFragment(context, cls, null);
    }

    public static void toFragment(Context context, Class<?> cls, Bundle args) {
        context.startActivity(getIntent(context, cls, args));
    }

    public static void toFragment2(Activity activity, Class<?> cls, Bundle args, int requestCode) {
        activity.startActivityForResult(getIntent(activity, cls, args), requestCode);
    }

    private static Intent getIntent(Context context, Class<?> cls, Bundle args) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, cls.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
            // hosted fragments also read their arguments from the activity's intent
            intent.putExtras(args);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        fragment = getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, getActivityName(), getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_container, fragment).commit();
        }
    }

    @Override
    protected String getActivityName() {
        return getIntent().getStringExtra(EXTRA_FRAGMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself (index in the high bits) were handed on by super.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment instanceof BaseFragment && !((BaseFragment) fragment).isBack()) {
            return;
        }
        super.onBackPressed();
    }
}
