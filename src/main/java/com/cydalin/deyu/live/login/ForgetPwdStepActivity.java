/*
 * Second step of password recovery: the phone number and SMS code come from the previous screen,
 * and the user types a new password twice. A button press runs checkPwdOne, then checkPwdTwo, then
 * an equality test. Each check writes its message into the shared error field, and the first
 * failure opens LoginErrorActivity with that message. Only when all three pass does setNewPassword
 * post the request, show a loading view while it runs, and on success open a login screen chosen
 * by Android version.
 */
package com.cydalin.deyu.live.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.ForgetPwdRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.loading.CatLoadingView;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message of the most recent failed check. onClick reads it right after a check returns false,
     * so it only has meaning at that moment.
     */
    private String error;
    /**
     * Trimmed contents of both fields, captured on each button press; pwdOne is the value
     * setNewPassword sends.
     */
    private String pwdOne,pwdTwo;
    /**
     * Filled from the intent extras of the previous step; they stay null if the extras are absent
     * and are sent to the server as they are.
     */
    private String userPhone,smsCode;
    private LinearLayout exitLin;
    private EditText     pwdEdit,pwdAgainEdit;
    private ImageView   pwdCleanImage,pwdAgainCleanImage;
    private Button mBtn;
    private SimpleDraweeView         appImage;
    private TextView                 appNameText;
    //等待框
    private CatLoadingView          mView;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_forget_pwd_step;
    }

    @Override
    protected void initGui() {

        if(getIntent() != null){
            userPhone = getIntent().getStringExtra("userPhone");
            smsCode = getIntent().getStringExtra("smsCode");
        }

        exitLin = (LinearLayout) findViewById(R.id.forget_pwd_step_exit_lin);
        pwdEdit = (EditText) findViewById(R.id.forget_pwd_step_edit);
        pwdCleanImage = (ImageView) findViewById(R.id.forget_pwd_step_clean);
        pwdAgainEdit = (EditText) findViewById(R.id.forget_pwd_step_again_edit);
        pwdAgainCleanImage = (ImageView) findViewById(R.id.forget_pwd_step_again_clean);
        mBtn = (Button) findViewById(R.id.forget_pwd_step_btn);
        appImage = (SimpleDraweeView) findViewById(R.id.forget_pwd_step_app_logo);
        appNameText = (TextView) findViewById(R.id.forget_pwd_step_app_name);

    }

    @Override
    protected void initAction() {
        exitLin.setOnClickListener(this);
        pwdCleanImage.setOnClickListener(this);
        pwdAgainCleanImage.setOnClickListener(this);
        mBtn.setOnClickListener(this);

        // Shows the clear icon only while the field has text; INVISIBLE rather than GONE keeps the
        // icon's space, so the layout does not shift as the user types.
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

        // Same rule for the confirmation field and its own clear icon.
        pwdAgainEdit.addTextChangedListener(new TextWatcher() {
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
                    pwdAgainCleanImage.setVisibility(View.INVISIBLE);
                }else{
                    pwdAgainCleanImage.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void initData() {
        // Logo and name come from the application singleton and are applied only when set;
        // otherwise the layout defaults stay.
        if(MyApplication.getInstance().getSite_logo() != null){
            appImage.setImageURI(Uri.parse(MyApplication.getInstance().getSite_logo()));
        }

        if(MyApplication.getInstance().getAppName() != null){
            appNameText.setText(MyApplication.getInstance().getAppName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_pwd_step_exit_lin:
                finish();
                break;
            case R.id.forget_pwd_step_clean:
                pwdEdit.setText("");
                break;
            case R.id.forget_pwd_step_again_clean:
                pwdAgainEdit.setText("");
                break;
            case R.id.forget_pwd_step_btn:
                // Surrounding whitespace is dropped, so a field holding only spaces counts as
                // empty in the checks below.
                pwdOne = pwdEdit.getText().toString().trim();
                pwdTwo = pwdAgainEdit.getText().toString().trim();
                Intent intent = new Intent();
                // Checks run in order and stop at the first failure: first field, then
                // confirmation, then equality, so at most one message is shown per press.
                if(!checkPwdOne(pwdOne)){
                    intent.putExtra("error",error);
                    intent.setClass(ForgetPwdStepActivity.this,LoginErrorActivity.class);
                    startActivity(intent);
                }else if(!checkPwdTwo(pwdTwo)){
                    intent.putExtra("error",error);
                    intent.setClass(ForgetPwdStepActivity.this,LoginErrorActivity.class);
                    startActivity(intent);
                }else{
                     // Both entries already passed the format rule here; equality compares the
                     // trimmed strings, so 'abc123' and ' abc123 ' match.
                     if(pwdOne.equals(pwdTwo)){
                         setNewPassword();
                     }else{
                         intent.putExtra("error","两次密码输入不一致");
                         intent.setClass(ForgetPwdStepActivity.this,LoginErrorActivity.class);
                         startActivity(intent);
                     }
                }

                break;
        }
    }

    /**
     * Returns true only for a non-empty password that passes checkPwd; otherwise it stores the
     * empty-password or format message in error and returns false.
     */
    public boolean checkPwdOne(String pwd){
        boolean isPwd = false;
        //验证密码
        boolean flag = false;
        if(TextUtils.isEmpty(pwd)){
            error = "登录密码不能为空";
        }else{
            flag = checkPwd(pwd);
            if(flag){
                isPwd = true;
            }else{
                error = "密码必须是字母开始6-18位的字母数字组合";
            }
        }
        return isPwd;
    }

    /**
     * Same logic as checkPwdOne, but an empty value sets the message for the confirmation field
     * instead.
     */
    public boolean checkPwdTwo(String pwd){
        boolean isPwd = false;
        //验证密码
        boolean flag = false;
        if(TextUtils.isEmpty(pwd)){
            error = "确认密码不能为空";
        }else{
            flag = checkPwd(pwd);
            if(flag){
                isPwd = true;
            }else{
                error = "密码必须是字母开始6-18位的字母数字组合";
            }
        }
        return isPwd;
    }


    /**
     * 设置新密码
     */
    private void setNewPassword(){
        // The loading view is shown before the request is built and is closed in onFinish.
        mView = new CatLoadingView();
        mView.show(getSupportFragmentManager(), "");
        //请求参数
        RequestParams params = new RequestParams();
        ForgetPwdRequest  request = new ForgetPwdRequest();
        request.setA("setNewPassword");
        request.setC("user");
        request.setSign(getSign());
        // key is the last five characters of the inherited timestamp string, so '123456789' gives
        // '56789'; the string needs at least five characters or substring throws.
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        request.setPhone(userPhone);
        request.setCode(smsCode);
        request.setPassword(pwdOne);
        // The whole request object is serialised to JSON and sent as the single form field param.
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(ForgetPwdStepActivity.this, params, new APPResponseHandler<BaseEntity>(BaseEntity.class,ForgetPwdStepActivity.this) {
            @Override
            public void onSuccess(BaseEntity result) {
                Intent intent = new Intent();
                // Below Android 5.0 (API 21) the older LoginActivity is opened; otherwise
                // VersonLoginActivity is opened.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    intent.setClass(ForgetPwdStepActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    intent.setClass(ForgetPwdStepActivity.this,VersonLoginActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(ForgetPwdStepActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                /* 如果服务器连接失败，弹出提示框 */
                if (errorCode == CODE_CONNECT_FAIL) {
                    // A connection failure also gets a dialog, but only while this activity is not
                    // finishing, because a dialog needs a live window to attach to.
                    if (!ctx.isFinishing()) {
                        new AlertDialog.Builder(ForgetPwdStepActivity.this)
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
                    // Closes the loading view opened at the start of setNewPassword.
                    mView.dismiss();
                }
            }
        });
    }



    // 使用正则表达式判断密码格式是否正确:字母开头,6-18位,数字字母组合
    public boolean checkPwd(String pwd) {
        boolean flag = false;
        // matches() must cover the whole string: one leading letter plus 5 to 17 letters or
        // digits, so 6 to 18 characters in all. '1abcde' fails on its first character, and 'abcde'
        // is too short.
        String check = "(^[a-zA-Z]{1}[a-zA-Z0-9]{5,17})";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(pwd);
        if(!matcher.matches()){
            return false;
        }else{
            //判断密码中是否包含数字
            boolean isNumber = false;
            // The regex alone accepts all-letter input, so a digit is required separately:
            // 'abcdef' passes the regex but fails here, while 'abc123' finds a digit at index 3
            // and passes.
            for(int i = 0;i<pwd.length();i++){
                Pattern p = Pattern.compile("[0-9]");
                Matcher m = p.matcher(String.valueOf(pwd.charAt(i)));
                if(m.matches()){
                    isNumber = true;
                    break;
                }else{
                    continue;
                }
            }
            if(isNumber){
                flag = true;
            }else{
                flag = false;
            }
        }
        return flag;
    }

}
