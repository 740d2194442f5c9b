/*
 * Drives the second registration screen: it takes the phone number and SMS code passed from
 * RegisterActivity, collects a password twice and a nickname, and posts the registration. The step
 * button validates in a fixed order (password, confirmation, equality, then nickname), and the
 * first failure opens LoginErrorActivity with the message left in the shared error field. register
 * shows a CatLoadingView, sends the request and dismisses the view in the handler's onFinish. On
 * success it opens LoginActivity below Lollipop and VersonLoginActivity from Lollipop on.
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
import com.cydalin.deyu.live.bean.RegisterRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.loading.CatLoadingView;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册一步
 */
public class RegisterStepActivity extends BaseActivity implements View.OnClickListener {
    /**
     * error is shared by checkPwdOne, checkPwdTwo and checkNick and is written only when a check
     * fails, so it is meaningful only right after a false result.
     */
    private String userPhone, error;
    /**
     * pwdOne, pwdTwo and nickName are refreshed on each step-button click; register sends pwdOne
     * and nickName, and pwdTwo serves only the equality check.
     */
    private String pwdOne, pwdTwo, nickName, smsCode;
    private LinearLayout exitLin;
    private EditText pwdEditText;
    private ImageView pwdCleanImage;
    private EditText againEditText;
    private ImageView againCleanImage;
    private EditText nickEditText;
    private ImageView nickCleanImage;
    private Button stepBtn;
    private SimpleDraweeView appImage;
    private TextView appNameText;
    /**
     * Kept in a field so the response handler's onFinish can dismiss the loading view that
     * register created.
     */
    private CatLoadingView mView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register_step;
    }

    @Override
    protected void initGui() {
        // The extras are absent when the activity is started without RegisterActivity. userPhone
        // and smsCode then stay null and are sent as such by register.
        if (getIntent() != null) {
            userPhone = getIntent().getStringExtra("userPhone");
            smsCode = getIntent().getStringExtra("smsCode");
        }
        exitLin = (LinearLayout) findViewById(R.id.register_step_exit_lin);
        pwdEditText = (EditText) findViewById(R.id.register_step_user_edit);
        pwdCleanImage = (ImageView) findViewById(R.id.register_step_user_clean);
        againEditText = (EditText) findViewById(R.id.register_step_again_pwd_edit);
        againCleanImage = (ImageView) findViewById(R.id.register_step_again_pwd_clean);
        nickEditText = (EditText) findViewById(R.id.register_step_nick_edit);
        nickCleanImage = (ImageView) findViewById(R.id.register_step_nick_clean);
        stepBtn = (Button) findViewById(R.id.register_step_btn);
        appImage = (SimpleDraweeView) findViewById(R.id.register_step_app_logo);
        appNameText = (TextView) findViewById(R.id.register_step_app_name);
    }

    @Override
    protected void initAction() {
        exitLin.setOnClickListener(this);
        pwdCleanImage.setOnClickListener(this);
        againCleanImage.setOnClickListener(this);
        nickCleanImage.setOnClickListener(this);
        stepBtn.setOnClickListener(this);

        // Each of the three watchers shows its clear icon only while its field is non-empty, and
        // the clear icon's setText("") triggers the watcher so the icon hides again.
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    pwdCleanImage.setVisibility(View.INVISIBLE);
                } else {
                    pwdCleanImage.setVisibility(View.VISIBLE);
                }
            }
        });
        againEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    againCleanImage.setVisibility(View.INVISIBLE);
                } else {
                    againCleanImage.setVisibility(View.VISIBLE);
                }
            }
        });
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    nickCleanImage.setVisibility(View.INVISIBLE);
                } else {
                    nickCleanImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 设置应用Logo
        if (MyApplication.getInstance().getSite_logo() != null) {
            appImage.setImageURI(Uri.parse(MyApplication.getInstance().getSite_logo()));
        }
        // 设置应用名
        if (MyApplication.getInstance().getAppName() != null) {
            appNameText.setText(MyApplication.getInstance().getAppName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_step_btn:
                // Values are trimmed, so leading or trailing spaces never count toward the
                // password or nickname rules.
                pwdOne = pwdEditText.getText().toString().trim();
                pwdTwo = againEditText.getText().toString().trim();
                nickName = nickEditText.getText().toString().trim();
                Intent intent = new Intent();
                // checkPwdOne and checkPwdTwo set error before returning false, and that message
                // is what goes into the intent here.
                if (!checkPwdOne(pwdOne)) {
                    intent.putExtra("error", error);
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);
                    break;
                }
                if (!checkPwdTwo(pwdTwo)) {
                    intent.putExtra("error", error);
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);
                    break;
                }
                // Runs only after both fields passed the format check, so this message appears
                // only for two well-formed but different passwords.
                if (!pwdOne.equals(pwdTwo)) {
                    intent.putExtra("error", "两次密码输入不一致");
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);
                    break;
                }
                if (!checkNick(nickName)) {
                    intent.setClass(this, LoginErrorActivity.class);
                    intent.putExtra("error", error);
                    startActivity(intent);
                    break;
                }
                register();
                break;
            case R.id.register_step_exit_lin:
                finish();
                break;
            case R.id.register_step_user_clean:
                pwdEditText.setText("");
                break;
            case R.id.register_step_again_pwd_clean:
                againEditText.setText("");
                break;
            case R.id.register_step_nick_clean:
                nickEditText.setText("");
                break;
        }

    }

    /**
     * 提交注册
     */
    private void register() {
        // The loading view is shown before the request is built, and each call replaces the field
        // with a new view.
        mView = new CatLoadingView();
        mView.show(getSupportFragmentManager(), "");
        RequestParams params = new RequestParams();
        RegisterRequest request = new RegisterRequest();
        request.setA("register");
        request.setC("user");
        request.setSign(getSign());
        // key is the last five characters of the inherited timestamp, built the same way as in
        // RegisterActivity's requests.
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        request.setPhone(userPhone);
        request.setNi_name(nickName);
        request.setPhonecode(smsCode);
        request.setMypassword(pwdOne);
        // source is fixed to Android for every registration from this screen.
        request.setSource("Android");
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(BaseEntity.class, this) {
            @Override
            public void onSuccess(BaseEntity result) {
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    intent.setClass(RegisterStepActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(RegisterStepActivity.this, VersonLoginActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(RegisterStepActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                // A connection failure adds a dialog, skipped when the activity is finishing; any
                // other failure only shows errorMsg in the toast.
                if (errorCode == CODE_CONNECT_FAIL) {
                    if (!RegisterStepActivity.this.ctx.isFinishing()) {
                        new AlertDialog.Builder(RegisterStepActivity.this).setTitle("提示")
                                .setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // register sets mView before posting, and the null check only guards the field
                // before it is dismissed.
                if (mView != null) {
                    mView.dismiss();
                }
            }
        });
    }

    /**
     * 校验密码1
     */
    public boolean checkPwdOne(String pwd) {
        // Empty input gives the empty-password message, and a non-empty value that fails checkPwd
        // gives the format message.
        boolean flag = false;
        if (TextUtils.isEmpty(pwd)) {
            error = "登录密码不能为空";
        } else if (checkPwd(pwd)) {
            flag = true;
        } else {
            error = "密码必须是字母开始6-18位的字母数字组合";
        }
        return flag;
    }

    /**
     * 校验密码
     */
    public boolean checkPwdTwo(String pwd) {
        // Same rules as checkPwdOne but with the confirmation-empty message, so the user learns
        // which field is blank.
        boolean flag = false;
        if (TextUtils.isEmpty(pwd)) {
            error = "确认密码不能为空";
        } else if (checkPwd(pwd)) {
            flag = true;
        } else {
            error = "密码必须是字母开始6-18位的字母数字组合";
        }
        return flag;
    }

    /**
     * 正则表达式:验证密码
     */
    public boolean checkPwd(String pwd) {
        boolean flag = false;
        // One leading letter then 5 to 17 letters or digits gives a total length of 6 to 18, and
        // matches() requires the whole string to fit: abc123 passes, 1abcde fails on its first
        // character, and abc1234567890123456 (19 characters) fails on length.
        String regex = "(^[a-zA-Z]{1}[a-zA-Z0-9]{5,17})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pwd);
        if (m.matches()) {
            // Beyond the pattern, at least one digit is required, so abcdef matches the regex but
            // returns false; because the first character must be a letter, any digit found is at
            // index 1 or later.
            for (int i = 0; i < pwd.length(); i++) {
                String character = String.valueOf(pwd.charAt(i));
                Pattern p1 = Pattern.compile("[0-9]");
                Matcher m1 = p1.matcher(character);
                if (m1.matches()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 校验昵称
     */
    private boolean checkNick(String nick) {
        // Length is weighted: each character in the range U+4E00 to U+9FA5 counts 2, anything else
        // counts 1, and the total must be 2 to 16. One such character (2) passes, a single letter
        // (1) fails, eight such characters (16) pass and nine (18) fail.
        boolean flag = false; // 默认输入规范不正确
        if (!TextUtils.isEmpty(nick)) {
            int leng = 0, i;
            for (i = 0; i < nick.length(); i++) {
                String character = String.valueOf(nick.charAt(i));
                Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
                Matcher m = p.matcher(character);
                if (m.matches()) {
                    // 如果符合汉字正则
                    leng = leng + 2;
                } else {
                    leng = leng + 1;
                }
            }
            if (leng < 2 || leng > 16) {
                error = "昵称请输入2-16个字符";
            } else {
                flag = true;
            }
        } else {
            // Empty input gets its own message, and because onClick trims the value, an all-space
            // nickname lands here too.
            error = "昵称不能为空";
        }
        return flag;
    }

}
