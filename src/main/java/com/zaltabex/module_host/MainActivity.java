/*
 * Hosts the two main tabs. onCreate builds a home fragment and a routed "mine" fragment into one
 * list, and initAdapter wires a MagicIndicator tab bar and a ViewPager to that list so a tab tap
 * changes the page. onCreate then refreshes user info when the pay status is on, checks for
 * updates and loads a banner ad, and every resume makes an interstitial ad request. The Disposable
 * field holds a runtime permission request made by applyPhoneStatePermission and is disposed in
 * onDestroy.
 */
package com.zaltabex.module_host;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.zaltabex.lib_ad.AdShowUtils;
import com.zaltabex.lib_provider.ProviderManager;
import com.zaltabex.libbasecoreui.adapter.DefaultViewPagerAdapter;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyUtils;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyV3Helper;
import com.zaltabex.libbasecoreui.listener.OnListClickListener;
import com.zaltabex.libbasecoreui.mvp.BaseActivity;
import com.zaltabex.libbasecoreui.user.UserInfoUtils;
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils;
import com.zaltabex.module_home.fragment.HomeFragment;
import com.zaltabex.module_host.databinding.ActivityMainBinding;
import com.zaltabex.module_host.utils.PermissionTimeUtil;
import com.sy.module_ad_switch_manager.AdShowHelper;
import com.sy.module_ad_switch_manager.AdSwitchManger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

@Route(path = "/route/common/MainActivity")
public class MainActivity extends BaseActivity {

    ActivityMainBinding binding;
    private List<Fragment> fragmentList;
    private DefaultViewPagerAdapter defaultViewPagerAdapter;
    private Fragment homeFragment;
    private Fragment mineFragment;
    private BaseTabAdapter baseTabAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF");
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AdSwitchManger.showSplashEye(this);

        homeFragment = new HomeFragment();
        // The fragment comes from ARouter by the path MineFragment declares, so this class refers
        // to it only by string; the list order makes it the second page.
        mineFragment = (Fragment) ARouter.getInstance().build("/usermodule/route/FRAGMENT_USER_MINE_SEANCE").navigation();
        // The list must be filled before initAdapter, which hands it to the pager adapter.
        fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        fragmentList.add(mineFragment);

        initAdapter();
        // The user refresh runs only when the pay status is on and a user module provider is
        // registered.
        if (SwitchKeyUtils.getPayStatus() && ProviderManager.getInstance().getUserModuleProvider() != null) {
            ProviderManager.getInstance().getUserModuleProvider().updateUserInfoByToken();
        }
        checkAppUpdate();
        boolean adSwitch = SwitchKeyV3Helper.getAdSwitch();
        boolean isVip = UserInfoUtils.getInstance().isVip();
        String bannerId = SwitchKeyV3Helper.getBannerIdV3();
        Log.i("MainActivity", "bannerId = " + bannerId);
        // The banner is sized to the screen width and placed in flBannerAd; the switch, VIP state
        // and banner ID are read just before, so the call gets current values.
        AdShowUtils.getInstance().loadBannerAd(false, adSwitch, isVip, this,
                "main_banner", bannerId, ScreenUtils.getScreenWidth(), -1, binding.flBannerAd);


    }

    private void initAdapter() {


        // Title order must match the fragmentList order and the two icons in BaseTabAdapter.
        baseTabAdapter = new BaseTabAdapter(binding.magicIndicator, new String[]{"首页", "我的"});
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(baseTabAdapter);
        // Adjust mode makes the navigator share its width among the titles instead of scrolling.
        commonNavigator.setAdjustMode(true);
        binding.magicIndicator.setNavigator(commonNavigator);

        baseTabAdapter.setOnListClickListener(new OnListClickListener<Integer>() {
            @Override
            public void itemClick(int i, Integer integer) {
                // Passing false switches pages without the scroll animation.
                binding.viewPager.setCurrentItem(i, false);
            }
        });

        // Only the visible fragment is resumed and the other is held at STARTED, so per-page work
        // in onResume runs only for the shown tab.
        defaultViewPagerAdapter = new DefaultViewPagerAdapter(getSupportFragmentManager(), fragmentList, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        binding.viewPager.setAdapter(defaultViewPagerAdapter);
    }

    /**
     * Tag passed with the interstitial ad request on each resume.
     */
    private final String NewInteractionAdTag = "NewInteractionAdTag";

    @Override
    protected void onResume() {
        // After the base resume, an interstitial request is made every time, including on returns
        // from other screens, with VIP state and the ad switch read fresh.
        super.onResume();
        //插屏广告v3
        AdShowHelper.showInsertAd(UserInfoUtils.getInstance().isVip(), SwitchKeyV3Helper.getAdSwitch(), this, NewInteractionAdTag, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose is set only when a permission request has started, so it may still be null here.
        if (dispose != null) {
            dispose.dispose();
        }
    }


    private Disposable dispose;

    private void applyPhoneStatePermission() {
        // Runtime permissions exist from API 23 on; below that, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            //校验是否有权限,有则直接执行
            if (!rxPermissions.isGranted("android.permission.READ_PHONE_STATE")) {
                //判断是否申请过
                if (!PermissionTimeUtil.checkIsShowApplyPermission()) {
                    // Returns early when PermissionTimeUtil's check is false, so no request is
                    // made and no time is saved.
                    return;
                }
                //申请权限
                dispose = rxPermissions.request(
                        "android.permission.READ_PHONE_STATE"
                ).subscribe(granted -> {
                    //用户设定的权限回调
                });
                //保存本次弹框的时间
                PermissionTimeUtil.savePermissionApplyTime();
            }
        }
    }
}
