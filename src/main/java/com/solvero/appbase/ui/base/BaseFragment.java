/*
 * Base fragment that builds its root view through xUtils injection and keeps that view for
 * findViewById and setTitleText. Once the view exists, it sets the title from the ARGUMENT_TITLE
 * argument. Lifecycle steps are logged, resume and pause are reported to StatisticsUtil, and
 * visibility hints become onUserVisible and onUserInvisible calls.
 */
package com.solvero.appbase.ui.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.common.DefaultLoadingDialogManager;
import com.solvero.appbase.ui.common.ILoadingDialog;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.system.Log;

import org.xutils.x;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    public static final String ARGUMENT_TITLE = "argument_title";
    private View rootView;
    private ILoadingDialog loadingDialog;
    /**
     * Holds the last value passed to setUserVisibleHint; false until the first call.
     */
    protected boolean userVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.appLog.debug(getClass().getName() + " onCreate");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The visibility hint can arrive before the view exists, so overrides of these hooks
        // cannot assume findViewById works.
        if (isVisibleToUser) onUserVisible();
        else onUserInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.appLog.debug(getClass().getName() + " onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.appLog.warn("onCreateView");
        // The injected view is stored before it is returned; onViewCreated stores it again in case
        // a subclass returned a different view.
        return rootView = x.view().inject(this, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.appLog.debug(getClass().getName() + " onResume");
        StatisticsUtil.trackFragmentStart(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.appLog.warn("onViewCreated");
        rootView = view;
        Bundle argument = getArguments();
        if (argument != null) {
            // A missing title argument gives null, which setTitleText ignores.
            setTitleText(argument.getString(ARGUMENT_TITLE, null));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.appLog.debug(getClass().getName() + " onPause");
        StatisticsUtil.trackFragmentEnd(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.appLog.debug(getClass().getName() + " onViewStateRestored");
    }

    public void onUserVisible() {}

    public void onUserInvisible() {}

    public void onChildFragmentChanged(int newPosition, Fragment newFragment) {}

    protected ILoadingDialog createLoadingDialog() {
        return new DefaultLoadingDialogManager(getActivity());
    }

    protected ILoadingDialog getLoadingDialog() {
        // Created with the current activity on the first call, then reused.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        return loadingDialog;
    }

    protected View findViewById(@IdRes int id) {
        // rootView is null before onCreateView, so an earlier call throws instead of returning
        // null.
        if (rootView == null) throw new RuntimeException("请在onViewCreated之后调用此方法");
        return rootView.findViewById(id);
    }

    protected View setRootView(View rootView) {
        // Lets a subclass that builds its own view point findViewById and setTitleText at it.
        this.rootView = rootView;
        return rootView;
    }

    protected void setTitleText(String title) {
        if (rootView != null && title != null) {
            TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }
}
