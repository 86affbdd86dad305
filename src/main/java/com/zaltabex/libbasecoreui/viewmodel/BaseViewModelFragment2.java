/*
 * Base fragment that builds its view model and binding in onCreateView and returns the binding
 * root as the fragment's view. Once that view exists, it runs initView and then initData. It also
 * owns one loading dialog, built on first use and not cancelable, which subclasses show and hide.
 */
package com.zaltabex.libbasecoreui.viewmodel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class BaseViewModelFragment2<VM extends BaseViewModel2, VB extends ViewBinding> extends Fragment {
    protected VM viewModel;
    protected VB binding;
    private Dialog loadingDialog;

    protected abstract VM createViewModel();

    protected abstract VB createViewBinding();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = createViewModel();
        // Each onCreateView call, for example when the fragment's view is recreated, makes a new
        // view model and binding that replace the fields.
        binding = createViewBinding();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public void showLoadingDialog() {
        // Built once on the first show and reused, so later calls only show it again.
        if (loadingDialog == null) {
            LinearLayout content = new LinearLayout(requireContext());
            content.setGravity(Gravity.CENTER_VERTICAL);
            // These are raw pixels, not dp.
            content.setPadding(48, 48, 48, 48);
            content.addView(new ProgressBar(requireContext()));
            TextView text = new TextView(requireContext());
            text.setText("加载中");
            content.addView(text);
            loadingDialog = new Dialog(requireContext());
            loadingDialog.setContentView(content);
            // Back presses and outside taps do not close it, so hideLoadingDialog has to be
            // called.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Calling hide before any show does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
