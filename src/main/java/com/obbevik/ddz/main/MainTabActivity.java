/*
 * Hosts a bottom tab bar whose selection swaps three fragments inside one container, creating each
 * on first use and afterwards only hiding and showing it. Each tab change uses one transaction
 * that hides every existing fragment and caps it at STARTED, then shows or adds the chosen one and
 * lets it reach RESUMED, so only the visible fragment is resumed. On creation it also posts a
 * phone login and stores the returned token in shared preferences under "JWT". A static block sets
 * the default header and footer for every SmartRefreshLayout.
 */
package com.obbevik.ddz.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.data.LoginData;
import com.obbevik.ddz.main.fragment.MarketFragment;
import com.obbevik.ddz.main.fragment.PunchFragment;
import com.obbevik.ddz.main.fragment.ToolsFragment;
import com.obbevik.ddz.tool.Contants;
import com.obbevik.ddz.tool.JsonCallback;
import com.obbevik.ddz.tool.LzyResponse;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class MainTabActivity extends AppCompatActivity {

    private BottomBar bottomBar;

    /**
     * Each stays null until its tab is first selected; the null checks in changeFragment and
     * hideAllFragment rely on that.
     */
    private Fragment homeFragment;
    private Fragment punchFragment;
    private Fragment toolsFragment;
    private FragmentManager fragmentManager;

    /**
     * GOODS is the id of the tab_show tab, which displays ToolsFragment.
     */
    private static final int HOME = R.id.tab_home;
    private static final int GOODS = R.id.tab_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // initView must run after setContentView, since it looks up the bottom bar in the inflated
        // layout.
        initView();
        // 登录并保存 JWT
        OkGo.<LzyResponse<LoginData>>post(Contants.BASE_URL + "/user/login/phone")
                .params("phone","13800000000")
                .params("password","PASSWORD_PLACEHOLDER")
                .execute(new JsonCallback<LzyResponse<LoginData>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<LoginData>> response) {
                        LzyResponse<LoginData> body = response.body();
                        if (body!=null){
                            // Logs the whole response body as JSON at error level.
                            LogUtils.e(new Gson().toJson(body).toString());
                            // Overwrites any earlier token under the key "JWT"; nothing is stored
                            // when the body is null.
                            SPStaticUtils.put("JWT",body.data.jwt);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginData>> response) {
                        // Failures go to JsonCallback's default handling and no token is saved.
                        super.onError(response);
                    }
                });

    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                changeFragment(tabId);
            }
        });
    }

    /**
     * 改变Fragment
     */
    public void changeFragment(int resId) {
        // A new transaction for each tab change, so the hides, adds and lifecycle caps take effect
        // together at commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //先隐藏了所有Fragment，选择性的显示需要显示的Fragment
        hideAllFragment(ft);
        // An id that matches no case leaves every fragment hidden.
        switch (resId) {
            //Home
            case HOME:
                // The first selection creates the fragment and adds it to fl_content; later ones
                // only show the kept instance, so its state survives tab switches.
                if (homeFragment == null) {
                    homeFragment = new MarketFragment();
                    ft.add(R.id.fl_content, homeFragment);
                } else {
                    ft.show(homeFragment);
                }
                //类似以前的用户可见 Fragment
                ft.setMaxLifecycle(homeFragment, Lifecycle.State.RESUMED);
                break;
            //打卡
            case R.id.tab_punch:
                if (punchFragment == null) {
                    punchFragment = new PunchFragment();
                    ft.add(R.id.fl_content, punchFragment);
                } else {
                    ft.show(punchFragment);
                }
                //类似以前的用户可见 Fragment
                ft.setMaxLifecycle(punchFragment, Lifecycle.State.RESUMED);
                break;

            case GOODS:
                if (toolsFragment == null) {
                    toolsFragment = new ToolsFragment();
                    ft.add(R.id.fl_content, toolsFragment);
                } else {
                    ft.show(toolsFragment);
                }
                //类似以前的用户可见 Fragment
                ft.setMaxLifecycle(toolsFragment, Lifecycle.State.RESUMED);
                break;
        }
        // commit schedules the transaction rather than running it at once.
        ft.commit();
    }

    /**
     * 隐藏全部Fragment
     *
     * @param ft FragmentTransaction
     */
    private void hideAllFragment(FragmentTransaction ft) {
        // Only created fragments are hidden; capping them at STARTED lets them treat onPause and
        // onResume as leaving and entering view.
        if (homeFragment != null) {
            ft.hide(homeFragment);
            ft.setMaxLifecycle(homeFragment, Lifecycle.State.STARTED);
        }
        if (toolsFragment != null) {
            ft.hide(toolsFragment);
            ft.setMaxLifecycle(toolsFragment, Lifecycle.State.STARTED);
        }
        if (punchFragment != null) {
            ft.hide(punchFragment);
            ft.setMaxLifecycle(punchFragment, Lifecycle.State.STARTED);
        }
    }

    static {
        // Runs once when the class loads, before any fragment inflates a SmartRefreshLayout, so
        // layouts without their own header or footer get the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });
    }
}
