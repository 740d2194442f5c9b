/*
 * Hosts the home screen as a bottom bar of four tabs plus a centre live button, each tab owning
 * one fragment in the home_page_layout container. Every tap goes through onClick, which hides
 * every created fragment, recolours all icons and labels, then adds the chosen fragment on first
 * use or shows it afterwards, all in one transaction. The static selectedTabId remembers the
 * current tab, and onResume replays a click on it so styling and the visible fragment are
 * restored. The "my" tab requires login and otherwise opens a login screen chosen by SDK level.
 * Back needs two presses within three seconds to exit, and results with request code 1000 go to
 * the market fragment.
 */
package com.cydalin.deyu.live.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.login.LoginActivity;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.cydalin.deyu.live.myview.MoreWindow;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout homePageLin;
    private ImageView homePageImage;
    private TextView homePageText;
    private HomePageFragment homePageFragment;

    private LinearLayout homeFnanceLin;
    private ImageView homeFnanceImage;
    private TextView homeFnanceText;
    private HomeFnanceFragment homeFnanceFragment;

    //首页市场
    private LinearLayout homeMarketLin;
    private ImageView homeMarketImage;
    private TextView homeMarketText;
    private HomeMarketFragment homeMarketFragment;

    //首页我的
    private LinearLayout homeMyLin;
    private ImageView homeMyImage;
    private TextView homeMyText;
    private HomeMyFragment homeMyFragment;

    //首页中间直播按钮
    private LinearLayout homeLiveLin;
    private ImageView homeLiveImage;

    /**
     * Holds a view id, not an index, because onResume passes it to findViewById and calls
     * performClick, so it must name a clickable tab in this layout. Being static, it is shared by
     * all instances of this activity.
     */
    public static int selectedTabId;

    /**
     * Replaced on every click, because a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;

    //底部布局
    private FrameLayout bottomFramLayout;

    //退出时候计时
    private long exitTime = 0;

    //更多弹框
    private MoreWindow mMoreWindow;

    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    protected void initGui() {
        // The home page is the default tab, so the first onResume creates and shows
        // HomePageFragment.
        selectedTabId = R.id.home_page_lin;

        homePageLin = (LinearLayout) findViewById(R.id.home_page_lin);
        homeFnanceLin = (LinearLayout) findViewById(R.id.home_fnace_lin);
        homeMarketLin = (LinearLayout) findViewById(R.id.home_market_lin);
        homeMyLin = (LinearLayout) findViewById(R.id.home_my_lin);
        homeLiveLin = (LinearLayout) findViewById(R.id.home_page_popup_live_lin);

        homePageImage = (ImageView) findViewById(R.id.home_page_image);
        homeFnanceImage = (ImageView) findViewById(R.id.home_fnace_image);
        homeMarketImage = (ImageView) findViewById(R.id.home_market_image);
        homeMyImage = (ImageView) findViewById(R.id.home_my_image);
        homeLiveImage = (ImageView) findViewById(R.id.home_page_popup_live_image);

        homePageText = (TextView) findViewById(R.id.home_page_text);
        homeFnanceText = (TextView) findViewById(R.id.home_fnace_text);
        homeMarketText = (TextView) findViewById(R.id.home_market_text);
        homeMyText = (TextView) findViewById(R.id.home_my_text);

        bottomFramLayout = (FrameLayout) findViewById(R.id.home_radio_group);
    }

    protected void initAction() {
        homePageLin.setOnClickListener(this);
        homeFnanceLin.setOnClickListener(this);
        homeMarketLin.setOnClickListener(this);
        homeMyLin.setOnClickListener(this);
        homeLiveLin.setOnClickListener(this);
    }

    protected void initData() {

    }

    protected void onResume() {
        super.onResume();

        // Routes through onClick as if the user tapped the saved tab, reapplying its colours and
        // showing its fragment. Tapping the already selected tab does the same: hide all, then
        // show it again.
        findViewById(selectedTabId).performClick();

        //在登录后刷新头像
        if (MyApplication.getInstance().getLoginInfo() != null && homeMyFragment != null) {
            homeMyFragment.getHeadImage().setImageURI(Uri.parse(MyApplication.getInstance().getLoginInfo().getAvatar()));
        }
    }

    @SuppressLint("NewApi")
    public void onClick(View view) {
        transaction = getSupportFragmentManager().beginTransaction();

        // Hiding every existing fragment first leaves only the one shown below visible after the
        // commit.
        hideFragments(transaction);
        switch (view.getId()) {
            case R.id.home_page_lin:
                selectedTabId = R.id.home_page_lin;
                homePageImage.setImageResource(R.drawable.home_page_press);
                homeFnanceImage.setImageResource(R.drawable.home_fnance_white_unpress);
                homeMarketImage.setImageResource(R.drawable.home_market_white_unpress);
                homeMyImage.setImageResource(R.drawable.home_my_white_unpress);
                homeLiveImage.setImageResource(R.drawable.main_live_white_btn);

                // #13B7F6 marks the selected label. On the home page tab the other labels are
                // white and the bar is transparent (#00000000), while the other tabs use black
                // labels on a white bar.
                homePageText.setTextColor(Color.parseColor("#13B7F6"));
                homeFnanceText.setTextColor(Color.parseColor("#ffffff"));
                homeMarketText.setTextColor(Color.parseColor("#ffffff"));
                homeMyText.setTextColor(Color.parseColor("#ffffff"));
                bottomFramLayout.setBackgroundColor(Color.parseColor("#00000000"));
                // Fragments are created lazily and added once to home_page_layout, then only
                // hidden and shown, so each keeps its state while another tab is on screen.
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    transaction.add(R.id.home_page_layout, homePageFragment);
                } else {
                    transaction.show(homePageFragment);
                }
                // Allowing state loss lets this commit run even when onClick is replayed after the
                // state has been saved, instead of throwing IllegalStateException. The change may
                // be lost if the activity is later restored.
                transaction.commitAllowingStateLoss();
                break;
            case R.id.home_fnace_lin:
                selectedTabId = R.id.home_fnace_lin;
                homePageImage.setImageResource(R.drawable.home_page_unpress);
                homeFnanceImage.setImageResource(R.drawable.home_fnance_press);
                homeMarketImage.setImageResource(R.drawable.home_market_unpress);
                homeMyImage.setImageResource(R.drawable.home_my_unpress);
                homeLiveImage.setImageResource(R.drawable.main_live_blue_btn);

                homePageText.setTextColor(Color.parseColor("#000000"));
                homeFnanceText.setTextColor(Color.parseColor("#13B7F6"));
                homeMarketText.setTextColor(Color.parseColor("#000000"));
                homeMyText.setTextColor(Color.parseColor("#000000"));
                bottomFramLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                if (homeFnanceFragment == null) {
                    homeFnanceFragment = new HomeFnanceFragment();
                    transaction.add(R.id.home_page_layout, homeFnanceFragment);
                } else {
                    transaction.show(homeFnanceFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.home_market_lin:
                selectedTabId = R.id.home_market_lin;
                homePageImage.setImageResource(R.drawable.home_page_unpress);
                homeFnanceImage.setImageResource(R.drawable.home_fnance_unpress);
                homeMarketImage.setImageResource(R.drawable.home_market_press);
                homeMyImage.setImageResource(R.drawable.home_my_unpress);
                homeLiveImage.setImageResource(R.drawable.main_live_blue_btn);
                homePageText.setTextColor(Color.parseColor("#000000"));
                homeFnanceText.setTextColor(Color.parseColor("#000000"));
                homeMarketText.setTextColor(Color.parseColor("#13B7F6"));
                homeMyText.setTextColor(Color.parseColor("#000000"));
                bottomFramLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                if (homeMarketFragment == null) {
                    homeMarketFragment = new HomeMarketFragment();
                    transaction.add(R.id.home_page_layout, homeMarketFragment);
                } else {
                    transaction.show(homeMarketFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.home_my_lin:

                //是否登录
                boolean isLogin = MyApplication.getInstance().isLogin();
                // selectedTabId changes only after the login check passes. When not logged in it keeps the
                // earlier tab, so on return onResume selects that tab rather than this one.
                if (isLogin) {
                    selectedTabId = R.id.home_my_lin;
                    homePageImage.setImageResource(R.drawable.home_page_unpress);
                    homeFnanceImage.setImageResource(R.drawable.home_fnance_unpress);
                    homeMarketImage.setImageResource(R.drawable.home_market_unpress);
                    homeMyImage.setImageResource(R.drawable.home_my_press);
                    homeLiveImage.setImageResource(R.drawable.main_live_blue_btn);

                    homePageText.setTextColor(Color.parseColor("#000000"));
                    homeFnanceText.setTextColor(Color.parseColor("#000000"));
                    homeMarketText.setTextColor(Color.parseColor("#000000"));
                    homeMyText.setTextColor(Color.parseColor("#13B7F6"));
                    bottomFramLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (homeMyFragment == null) {
                        homeMyFragment = new HomeMyFragment();
                        transaction.add(R.id.home_page_layout, homeMyFragment);
                    } else {
                        transaction.show(homeMyFragment);
                    }
                    transaction.commitAllowingStateLoss();

                } else {
                    Intent intent = new Intent();
                    // Below Lollipop the login screen is LoginActivity with a custom enter
                    // animation. On Lollipop and later it is VersonLoginActivity with the default
                    // transition.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        this.overridePendingTransition(R.anim.loging_enter_anim, 0);
                    } else {
                        intent.setClass(this, VersonLoginActivity.class);
                        startActivity(intent);
                    }


                }

                break;
            case R.id.home_page_popup_live_lin:
                // The live button is not a tab and leaves selectedTabId unchanged. It opens the popup
                // anchored on the fragment container and animates homeLiveImage.
                showMoreWindow(findViewById(R.id.home_page_layout), homeLiveImage);
                break;
            default:
                break;
        }
    }

    /**
     * 显示更多弹框
     *
     * @param parent 父布局
     */
    private void showMoreWindow(View parent, View animView) {
        // The popup is built and initialised once, on first use, and reused for every later tap.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        mMoreWindow.showMoreWindow(parent, animView);
    }

    /**
     * Only fragments already created, and so already added, are hidden. Null ones are skipped,
     * because hide needs a real fragment.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (homeFnanceFragment != null) {
            transaction.hide(homeFnanceFragment);
        }
        if (homeMarketFragment != null) {
            transaction.hide(homeMarketFragment);
        }
        if (homeMyFragment != null) {
            transaction.hide(homeMyFragment);
        }
    }

    //    保存实例状态
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //相应后退（或者返回）键的点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with exitTime 0 gives 10000 > 3000, so the toast shows
            // and exitTime becomes 10000. A press at 12000 gives 2000, so exitClient runs. A press
            // at 14000 instead gives 4000, so the toast shows again and the window restarts.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                exitClient();
            }

            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);

    }

    //Activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed on. Request code 1000 is forwarded to the market
        // fragment if it exists, and any other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (homeMarketFragment != null) {
                        homeMarketFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
