/*
 * Shows the signed-in user's profile screen. It has rows that open the nickname, password and
 * mobile-number screens, a bottom popup for choosing a new avatar from the album or the camera,
 * and a logout button. Every click, including the popup's three items, goes through one onClick
 * switch on the view id. Login details live in MyApplication: onSaveInstanceState copies them into
 * SharedPreferences, and onCreate reads them back on recreation and refetches site info. Both
 * server calls sign their request with getSign, which also sets the static timestamp that callers
 * cut a five-digit key from, so getSign must run before that key is read.
 */
package com.cydalin.deyu.live.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.ExitLoginRequest;
import com.cydalin.deyu.live.bean.GetSiteInfoRequest;
import com.cydalin.deyu.live.bean.GetSiteInfoResponse;
import com.cydalin.deyu.live.bean.LoginResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.ActivityCollector;
import com.cydalin.deyu.live.common.util.CacheFileUtil;
import com.cydalin.deyu.live.common.util.DateUtil;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MainActivity;
import com.cydalin.deyu.live.myview.TopBackView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;


public class PersonCenterActivity extends Activity implements View.OnClickListener {
    private TopBackView titleView;
    private RelativeLayout nickRel;
    private TextView nickText;
    private RelativeLayout pwdSetRel;
    private RelativeLayout changeMbRel;
    private RelativeLayout headImageRel;
    private SimpleDraweeView headImageView;
    /**
     * sign and timestamp are static and shared by every caller of getSign, and timestamp stays
     * null until getSign first runs.
     */
    protected static String sign = "";
    protected static String timestamp;
    /**
     * Path the camera app is told to write its photo to. It is kept in the instance-state bundle
     * because the activity may be recreated while the camera is open, and onActivityResult still
     * needs it.
     */
    private String out_file_path;
    private Button exitBtn;
    private TextView albumText;
    private TextView cameraText;
    private TextView cancleText;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View popupWindowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // A non-null bundle means the activity is being recreated. The in-memory login state is
        // rebuilt from the preference keys that onSaveInstanceState wrote, so the key names in
        // both places must stay identical.
        if (savedInstanceState != null) {
            getSiteInfo();
            // Falls back to version "1.0" when no version was ever stored.
            MyApplication.getInstance().setApp_version(SharedPreferenceUtil.getInstance(this).getString("appVersion", "1.0"));
            LoginResponse.LoginInfo loginInfo = new LoginResponse().new LoginInfo();
            loginInfo.setUsername(SharedPreferenceUtil.getInstance(this).getString("logininfo_username", ""));
            loginInfo.setNick_name(SharedPreferenceUtil.getInstance(this).getString("logininfo_nick_name", ""));
            loginInfo.setMobile(SharedPreferenceUtil.getInstance(this).getString("logininfo_mobile", ""));
            loginInfo.setUser_id(SharedPreferenceUtil.getInstance(this).getString("logininfo_user_id", ""));
            loginInfo.setRefreshtime(SharedPreferenceUtil.getInstance(this).getString("logininfo_refreshtime", ""));
            loginInfo.setAvatar(SharedPreferenceUtil.getInstance(this).getString("logininfo_avatar", ""));
            loginInfo.setLevel(SharedPreferenceUtil.getInstance(this).getString("logininfo_level", ""));
            MyApplication.getInstance().setLoginInfo(loginInfo);
            // The user is marked signed in without checking the restored values, and any key never
            // written comes back as an empty string.
            MyApplication.getInstance().setLogin(true);
            out_file_path = savedInstanceState.getString("out_file_path");
            // Sets MainActivity's shared static tab id to home_my_lin, so the main screen shows
            // that tab when the user returns to it.
            MainActivity.selectedTabId = R.id.home_my_lin;
        }
        // initGui chains into initAction and then initData, so views are found before listeners
        // are attached and before text is filled in.
        initGui();
    }

    protected void initGui() {
        titleView = (TopBackView) findViewById(R.id.title);
        nickRel = (RelativeLayout) findViewById(R.id.person_center_nick_rel);
        pwdSetRel = (RelativeLayout) findViewById(R.id.person_center_pwd_set_rel);
        changeMbRel = (RelativeLayout) findViewById(R.id.person_center_change_mb_rel);
        headImageRel = (RelativeLayout) findViewById(R.id.person_center_head_image_rel);
        nickText = (TextView) findViewById(R.id.person_center_nick_text);
        exitBtn = (Button) findViewById(R.id.exit_login_btn);
        headImageView = (SimpleDraweeView) findViewById(R.id.person_center_head_image);
        titleView.setTitle("个人中心");
        initAction();
    }

    protected void initAction() {
        nickRel.setOnClickListener(this);
        pwdSetRel.setOnClickListener(this);
        changeMbRel.setOnClickListener(this);
        headImageRel.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        initData();
    }

    /**
     * The nickname is shown only when both the login info and its nickname are non-null; otherwise
     * the layout's own text stays. Any avatar popup still open is closed as well.
     */
    protected void initData() {
        if (MyApplication.getInstance().getLoginInfo() != null) {
            if (MyApplication.getInstance().getLoginInfo().getNick_name() != null) {
                nickText.setText(MyApplication.getInstance().getLoginInfo().getNick_name());
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Avatar and nickname are reloaded on every resume, so values changed in MyApplication
        // while another screen was on top appear when the user comes back.
        if (MyApplication.getInstance().getLoginInfo() != null) {
            if (MyApplication.getInstance().getLoginInfo().getAvatar() != null) {
                headImageView.setImageURI(Uri.parse(MyApplication.getInstance().getLoginInfo().getAvatar()));
            }
            if (MyApplication.getInstance().getLoginInfo().getNick_name() != null) {
                nickText.setText(MyApplication.getInstance().getLoginInfo().getNick_name());
            }
        }
        // Opens the Umeng analytics session, which onPause closes with the matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {
        // One Intent is built up front, and only the cases that launch a screen give it a target
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.person_center_nick_rel:
                intent.setClass(this,NickNameActivity.class);
                // Passes the nickname currently on screen, not the value in MyApplication.
                intent.putExtra("nickName", nickText.getText().toString());
                startActivity(intent);
                break;
            case R.id.person_center_pwd_set_rel:
                intent.setClass(this,PwdSetActivity.class);
                startActivity(intent);
                break;
            case R.id.person_center_change_mb_rel:
                intent.setClass(this,ChangeMBDialogActivity.class);
                startActivity(intent);
                break;
            case R.id.person_center_head_image_rel:
                // The popup view is inflated anew on each tap, and the popupWindow field is
                // replaced by the new window.
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                popupWindowView = inflater.inflate(R.layout.popupwindow, null);
                albumText = (TextView) popupWindowView.findViewById(R.id.take_from_photo_text);
                cameraText = (TextView) popupWindowView.findViewById(R.id.take_from_crame_text);
                cancleText = (TextView) popupWindowView.findViewById(R.id.take_from_cancle_text);
                // The last argument makes the popup focusable so it takes input. A background
                // drawable is set so that touches outside the popup can dismiss it.
                popupWindow = new PopupWindow(popupWindowView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation((View) findViewById(R.id.person_center_head_image_rel), Gravity.BOTTOM, 0, 0);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
                popupWindow.update();
                // Dim the activity while the picture source popup is shown
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                // Restores full opacity on every dismissal, whether it comes from the cancel item,
                // a touch outside, or initData.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                // The popup items use this activity as their listener, so their ids are handled by
                // the later cases of this same switch.
                cancleText.setOnClickListener(this);
                albumText.setOnClickListener(this);
                cameraText.setOnClickListener(this);
                break;
            case R.id.exit_login_btn:
                exitLogin();
                break;
            case R.id.take_from_crame_text:
                getImageFromCamera();
                break;
            // The album choice starts SelectPictureActivity as a plain launch, so no result for it
            // comes back to onActivityResult.
            case R.id.take_from_photo_text:
                intent.setClass(this,SelectPictureActivity.class);
                startActivity(intent);
                break;
            case R.id.take_from_cancle_text:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Tells the server that the user with the stored mobile number is logging out, and clears
     * local login state only when the server reports success.
     */
    private void exitLogin(){
        RequestParams params = new RequestParams();
        ExitLoginRequest request = new ExitLoginRequest();
        request.setA("exitLogin");
        request.setC("user");
        request.setSign(getSign());
        // The key is the last five characters of the seconds timestamp that getSign just set; for
        // example, 1234567890 gives 67890.
        request.setKey(timestamp.substring(timestamp.length() - 5,
                timestamp.length()));
        // Requires MyApplication's login info to be non-null when logout is tapped.
        request.setPhone(MyApplication.getInstance().getLoginInfo().getMobile());
        // The whole request is turned into JSON by Gson and sent as the single form field "param".
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this, params,
                new APPResponseHandler<BaseEntity>(BaseEntity.class,
                        this) {

                    @Override
                    public void onSuccess(BaseEntity result) {
                        // Clears both the in-memory login and the stored user name and password,
                        // points the main screen at its home tab, and closes this screen.
                        MyApplication.getInstance().setLogin(false);
                        MyApplication.getInstance().setLoginInfo(null);
                        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("userName", "");
                        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("userPwd", "");
                        MainActivity.selectedTabId = R.id.home_page_lin;
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Every failure toasts the server's message. A connection failure also
                        // opens a dialog, but only while the activity is not finishing, so no
                        // dialog is shown for a screen that is going away.
                        Toast.makeText(PersonCenterActivity.this, errorMsg,
                                Toast.LENGTH_SHORT).show();
                        if (errorCode == CODE_CONNECT_FAIL) {
                            if (!isFinishing()) {
                                new AlertDialog.Builder(PersonCenterActivity.this)
                                        .setTitle("提示")
                                        .setMessage("服务器连接失败！")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                });
    }

    /**
     * Starts the system camera, which writes a full-size photo to a new file under the cache
     * camera folder instead of returning it in the result intent.
     */
    protected void getImageFromCamera() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // Makes sure the cache folders exist before a path inside cameraPath is handed to the
        // camera.
        CacheFileUtil.initCreateFiles();
        // Math.random() lies in [0,1), so the product lies in [100000,1000000) and the cast gives
        // a six-digit number; for example, 0.5 gives 5.5 × 100000 = 550000.
        int numcode = (int) ((Math.random() * 9 + 1) * 100000);
        // The name is a 14-digit time stamp followed by the six-digit number, so two shots in the
        // same second still get different files in almost all cases.
        out_file_path = CacheFileUtil.cameraPath + getFileName() + numcode + ".jpg";
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(out_file_path)));
        getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
        // Request code 1000 is the one onActivityResult checks for.
        startActivityForResult(getImageByCamera, 1000);
    }

    /**
     * Resolution is one second, which is why getImageFromCamera appends a random number to this
     * name.
     */
    public static String getFileName() {
        return DateUtil.dateFormat((new Date()), "yyyyMMddHHmmss");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and a cancelled camera does nothing. The returned
        // data is not read, because the photo is already at out_file_path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Hands the saved photo path to ClipPictureActivity under the extra "path".
                    Intent intent = new Intent(this,ClipPictureActivity.class);
                    intent.putExtra("path", out_file_path);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * update MyApplication from the network callback's message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    GetSiteInfoResponse entity = (GetSiteInfoResponse) bundle
                            .getSerializable("GetSiteInfoResponse");
                    // A null entity falls through to default and nothing is stored.
                    if (entity != null) {
                        GetSiteInfoResponse.GetSiteInfo result = entity
                                .getData();
                        MyApplication.getInstance().setSite_logo(
                                result.getApp_logo());
                        MyApplication.getInstance().setSite_http(
                                result.getSite_http());
                        MyApplication.getInstance().setShare_tishi(
                                result.getShare_tishi());
                        MyApplication.getInstance().setSite_name(
                                result.getSite_name());
                        // Unlike the other site fields, which live only in memory, the site
                        // telephone is stored in preferences so it survives a restart.
                        SharedPreferenceUtil
                                .getInstance(PersonCenterActivity.this)
                                .setString("site_tel",
                                        result.getSite_tel());
                        break;
                    }
                default:
                    break;
            }
        }
    };

    // Signs requests with the MD5 of the current unix time plus a salt
    public static String getSign() {
        // Seconds since the epoch as a decimal string, for example 1234567890; callers then take
        // its last five characters as the request key.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
        return sign;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every login field is written to preferences here, while the bundle itself carries only
        // out_file_path. MyApplication's login info must be non-null at this point.
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_username", MyApplication.getInstance().getLoginInfo().getUsername());
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_nick_name", MyApplication.getInstance().getLoginInfo().getNick_name());
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_mobile", MyApplication.getInstance().getLoginInfo().getMobile());
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_user_id", MyApplication.getInstance().getLoginInfo().getUser_id());
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_refreshtime", MyApplication.getInstance().getLoginInfo().getRefreshtime());
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_avatar", MyApplication.getInstance().getLoginInfo().getAvatar());
        SharedPreferenceUtil.getInstance(PersonCenterActivity.this).setString("logininfo_level", MyApplication.getInstance().getLoginInfo().getLevel());
        outState.putString("out_file_path", out_file_path);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches site settings for this device and passes the response to handler, which copies them
     * into MyApplication and preferences.
     */
    private void getSiteInfo() {
        RequestParams params = new RequestParams();
        GetSiteInfoRequest request = new GetSiteInfoRequest();
        request.setA("getSiteInfo");
        request.setC("info");
        request.setSign(getSign());
        request.setKey(timestamp.substring(timestamp.length() - 5,
                timestamp.length()));
        // Identifies the device with the uuid held by MyApplication.
        request.setDevice_number(MyApplication.getInstance().getUuid());
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this, params,
                new APPResponseHandler<GetSiteInfoResponse>(
                        GetSiteInfoResponse.class, this) {

                    @Override
                    public void onSuccess(GetSiteInfoResponse result) {
                        // Posts the response to handler with what = 1 under the key
                        // "GetSiteInfoResponse", which handleMessage reads back.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle b = new Bundle();
                        b.putSerializable("GetSiteInfoResponse", result);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Toast.makeText(PersonCenterActivity.this,
                                errorMsg, Toast.LENGTH_SHORT).show();
                        if (errorCode == CODE_CONNECT_FAIL) {
                            if (!isFinishing()) {
                                new AlertDialog.Builder(PersonCenterActivity.this)
                                        .setTitle("提示")
                                        .setMessage("服务器连接失败！")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            }
                        }
                        // Error code 888 opens a dialog that the back key cannot close. Its button
                        // clears the login data and finishes every activity tracked by
                        // ActivityCollector.
                        if (errorCode == 888) {
                            if (!isFinishing()) {
                                new AlertDialog.Builder(PersonCenterActivity.this)
                                        .setTitle("提示")
                                        .setMessage(errorMsg)
                                        .setCancelable(false)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                        MyApplication.getInstance().clearLoginData();
                                                        ActivityCollector.finishAll();
                                                    }
                                                }).show();
                            }
                        }

                    }

                    @Override
                    public void onFinish() {

                    }

                });
    }
}
