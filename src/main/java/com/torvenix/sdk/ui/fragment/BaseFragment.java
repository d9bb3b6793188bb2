package com.torvenix.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvenix.sdk.utils.ToastUtils;

/**
 * Base of the SDK's fragments. onAttach sets the context and the navigator; each creation of the
 * view inflates the layout and runs the view hooks, then the presenter hook, then the data hooks,
 * always in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    protected View rootView;
    protected Navigator navigator;
    protected Navigator pageHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
        if (getActivity() instanceof Navigator) {
            navigator = (Navigator) getActivity();
            pageHolder = navigator;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews();
        initView();
        init();
        initPresenter();
        initData();
        loadData();
        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void init() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        ToastUtils.show(context, msg);
    }
}
