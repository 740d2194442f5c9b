/*
 * Login screen: reads a phone number and a password, checks them locally, and posts them with the
 * device id to the server. A button press runs checkPhone, which leaves its message in errorInfo,
 * and then an empty-password test; either failure opens LoginErrorActivity. login shows a loading
 * view and sends the request. Its success callback hands the response to a Handler, which records
 * the session, saves the credentials, starts MainActivity or AdviceTrackActivity depending on the
 * togo extra, and closes this screen. Other controls open password recovery and registration.
 */
package com.cydalin.deyu.live.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.advice.AdviceTrackActivity;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.LoginRequest;
import com.cydalin.deyu.live.bean.LoginResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.loading.CatLoadingView;
import com.cydalin.deyu.live.main.MainActivity;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * togo comes from the launching intent. userPhone and userPwd hold the trimmed input of the
     * last button press and are read again by the handler when saving credentials. errorInfo holds
     * checkPhone's latest message.
     */
    private String  userPhone,userPwd,errorInfo,togo;
    private LinearLayout   exitLin;
    private EditText     userEdit,pwdEdit;
    private ImageView  userCleanImage,pwdCleanImage;
    private TextView                registerText,appNameText;
    private SimpleDraweeView         appImage;
    private RelativeLayout forgetPwdRel;
    private Button loginBtn;
    //等待框
    private CatLoadingView                     mView;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initGui() {

        if(getIntent() != null){
            togo = getIntent().getStringExtra("togo");
        }
        exitLin = (LinearLayout) findViewById(R.id.login_exit_lin);
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
        userCleanImage = (ImageView) findViewById(R.id.login_user_clean);
        pwdCleanImage = (ImageView) findViewById(R.id.login_pwd_clean);
        forgetPwdRel = (RelativeLayout) findViewById(R.id.login_forget_pwd_rel);
        registerText = (TextView) findViewById(R.id.login_register_text);
        loginBtn = (Button) findViewById(R.id.login_btn);
        appImage = (SimpleDraweeView) findViewById(R.id.login_app_logo);
        appNameText = (TextView) findViewById(R.id.login_app_name);
    }

    @Override
    protected void initAction() {
        exitLin.setOnClickListener(this);
        userCleanImage.setOnClickListener(this);
        pwdCleanImage.setOnClickListener(this);
        forgetPwdRel.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // The clear icons follow the same rule for both fields: visible only while the field has
        // text, INVISIBLE otherwise so the layout keeps its space.
        userEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    userCleanImage.setVisibility(View.INVISIBLE);
                }else{
                    userCleanImage.setVisibility(View.VISIBLE);
                }

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    pwdCleanImage.setVisibility(View.INVISIBLE);
                }else{
                    pwdCleanImage.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void initData() {

        // Logo and name from the application singleton are applied only when set.
        if(MyApplication.getInstance().getSite_logo() != null){
            appImage.setImageURI(Uri.parse(MyApplication.getInstance().getSite_logo()));
        }

        if(MyApplication.getInstance().getAppName() != null){
            appNameText.setText(MyApplication.getInstance().getAppName());
        }
    }

    @Override
    public void finish() {
        // The animation override follows super.finish() so it replaces the default exit
        // transition; it is applied only below API 21.
        super.finish();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            overridePendingTransition(R.anim.window_close_anim,0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_exit_lin:
                finish();
                break;
            case R.id.login_user_clean:
                userEdit.setText("");
                break;
            case R.id.login_pwd_clean:
                pwdEdit.setText("");
                break;
            case R.id.login_forget_pwd_rel:
                 // Recovery opens on top without closing this screen, so going back returns here.
                 Intent forgetIntent = new Intent();
                 forgetIntent.setClass(LoginActivity.this,ForgetPwdActivity.class);
                 startActivity(forgetIntent);
                break;
            case R.id.login_btn:
                // Input is trimmed, so spaces alone count as empty. Both values are kept in fields
                // so the handler can save them after a successful login.
                userPhone = userEdit.getText().toString().trim();
                userPwd = pwdEdit.getText().toString().trim();
                Intent  phoneIntent  =  new Intent();
                // The phone is checked first. The password is only tested for emptiness, with no
                // format rule, and login runs only when both tests pass.
                if(checkPhone()){
                    if(TextUtils.isEmpty(userPwd)){
                        phoneIntent.setClass(this,LoginErrorActivity.class);
                        phoneIntent.putExtra("error","登录密码不能为空");
                        startActivity(phoneIntent);
                    }else{
                        login(userPhone,userPwd);
                    }
                }else{
                    phoneIntent.setClass(this,LoginErrorActivity.class);
                    phoneIntent.putExtra("error",errorInfo);
                    startActivity(phoneIntent);
                }
                break;
            case R.id.login_register_text:
                Intent registerIntent = new Intent();
                registerIntent.setClass(LoginActivity.this,RegisterActivity.class);
                startActivity(registerIntent);
                break;
        }
    }

    /**
     * 验证手机号是否正确
     */
    private boolean checkPhone(){
        boolean isPhone = false;
        // The only rules are non-empty and exactly 11 characters; a 10-character entry gets the
        // format message and returns false.
        if(TextUtils.isEmpty(userPhone)){
            errorInfo = "手机号码不能为空";
        }else if(!(userPhone.length() == 11)){
            errorInfo = "请输入正确的手机号";
        }else{
            isPhone = true;
        }
        return isPhone;
    }

    /**
     * 登录
     * @param userPhone   手机号
     * @param pwd         登录密码
     */
    private void login(String userPhone,String pwd){
        // The loading view shown here is closed in onFinish.
        mView = new CatLoadingView();
        mView.show(getSupportFragmentManager(), "");
        //请求参数
        RequestParams params = new RequestParams();
        LoginRequest request = new LoginRequest();
        request.setA("login");
        request.setC("user");
        request.setSign(getSign());
        // key is the last five characters of the inherited timestamp string, so '123456789' gives
        // '56789'; fewer than five characters would make substring throw.
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        request.setPhone(userPhone);
        request.setPassword(pwd);
        // The device number is the application's UUID and is sent with each login request.
        request.setDevice_number(MyApplication.getInstance().getUuid());
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(LoginActivity.this, params, new APPResponseHandler<LoginResponse>(LoginResponse.class,LoginActivity.this) {
            @Override
            public void onSuccess(LoginResponse result) {
                // The result is not handled inline but wrapped as a Serializable in a Message with
                // what = 1; handleMessage acts only on that code.
                Message  msg = Message.obtain();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("LoginResponse",result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(LoginActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                /* 如果服务器连接失败，弹出提示框 */
                if (errorCode == CODE_CONNECT_FAIL) {
                    // A connection failure adds a dialog to the toast, shown only while this
                    // activity is not finishing so it has a live window.
                    if (!ctx.isFinishing()) {
                        new AlertDialog.Builder(LoginActivity.this)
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
                //等待框隐藏
                if (mView != null) {
                    // Closes the loading view opened at the start of login.
                    mView.dismiss();
                }
            }
        });
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity, which is the main thread, and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoginResponse entity  = (LoginResponse) bundle.getSerializable("LoginResponse");
            // A message without a response leaves the screen unchanged.
            if(entity != null){
                LoginResponse.LoginInfo      result = entity.getData();
                switch (msg.what){
                    case 1:
                        // Marks the session as logged in and keeps the server's login info, then
                        // saves the phone under userName and the password through setSecret.
                        MyApplication.getInstance().setLogin(true);
                        MyApplication.getInstance().setLoginInfo(result);
                        SharedPreferenceUtil.getInstance(ctx).setString("userName",userPhone);
                        SharedPreferenceUtil.getInstance(ctx).setSecret("userPwd",userPwd);

                        Intent  intent = new Intent();
                        // An empty or absent togo extra leads to MainActivity; any non-empty value
                        // leads to AdviceTrackActivity.
                        if(TextUtils.isEmpty(togo)){
                            intent.setClass(ctx,MainActivity.class);
                        }else{
                            intent.setClass(ctx, AdviceTrackActivity.class);
                        }

                        startActivity(intent);
                        // The login screen closes after starting the next one, so back does not
                        // return to it.
                        finish();

                        break;
                }
            }

        }
    };
}
