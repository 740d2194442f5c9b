/*
 * Runs the first step of password recovery: the user enters an 11-character phone number, asks for
 * an SMS code, types it, and moves on once the server accepts the code. The SMS label calls
 * sendSMS, and on success a 60-second TimeCount keeps the label unclickable and shows the seconds
 * left. The step button checks the phone with checkPhone and the code for emptiness, then
 * isRightPhoneCode asks the server and on success opens ForgetPwdStepActivity with the phone and
 * code. Input errors and a rejected code are shown by starting LoginErrorActivity with an error
 * extra; a connection failure shows a dialog instead.
 */
package com.cydalin.deyu.live.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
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
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.RightPhoneCodeRequest;
import com.cydalin.deyu.live.bean.SMSRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MobileActivity;
import com.loopj.android.http.RequestParams;

/**
 * 忘记密码 StepOne
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private SimpleDraweeView appImage;
	private TextView appNameText;
	private TextView bottomText;
	private LinearLayout exitLin;
	private EditText userEditText;
	private ImageView userCleanImage;
	private Button forgetBtn;
	private TextView smsText;
	private EditText smsEditText;
	private RelativeLayout bottomRel;
	
	/**
	 * Only the most recently started countdown is kept here, and onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * Set in onClick before either request is sent; both requests read it.
	 */
	private String userPhone;
	/**
	 * Set by checkPhone only when it returns false, and read right after in the step button
	 * branch.
	 */
	private String errorInfo;
	private String smsCode;
	@Override
	protected int getContentLayout() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initGui() {
		exitLin = (LinearLayout) findViewById(R.id.forget_pwd_exit_lin);
		userEditText = (EditText)findViewById(R.id.forget_pwd_user_edit);
		userCleanImage = (ImageView) findViewById(R.id.forget_pwd_user_clean);
		forgetBtn = (Button) findViewById(R.id.forget_pwd_step_btn);
		smsText = (TextView) findViewById(R.id.forget_pwd_sms_text);
		smsEditText = (EditText)findViewById(R.id.forget_pwd_sms_edit);
		appImage = (SimpleDraweeView) findViewById(R.id.forget_pwd_app_logo);
		appNameText = (TextView) findViewById(R.id.forget_pwd_app_name);
		bottomText = (TextView) findViewById(R.id.register_bottom_text);
		bottomRel = (RelativeLayout) findViewById(R.id.register_bottom_rel);
	}

	@Override
	protected void initAction() {
		exitLin.setOnClickListener(this);
		userCleanImage.setOnClickListener(this);
		forgetBtn.setOnClickListener(this);
		smsText.setOnClickListener(this);
		bottomRel.setOnClickListener(this);
		userEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 账号
				if (TextUtils.isEmpty(s.toString())) {
					// The clear icon shows only while the phone field has text; INVISIBLE keeps
					// its space in the layout.
					userCleanImage.setVisibility(View.INVISIBLE);
				} else {
					userCleanImage.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Logo and app name are set only when the application holds them; otherwise the layout's
		// own content stays.
		if (MyApplication.getInstance().getSite_logo() != null) {
			appImage.setImageURI(Uri.parse(MyApplication.getInstance()
					.getSite_logo()));
		}
		if (MyApplication.getInstance().getAppName() != null) {
			appNameText.setText(MyApplication.getInstance().getAppName());
		}
		// The support phone is empty when no site_tel was stored, and the bottom-row click then
		// does nothing.
		bottomText.setText(SharedPreferenceUtil
				.getInstance(this).getString("site_tel", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel the countdown so onTick and onFinish stop touching smsText after the activity is
		// gone.
		if (time != null) {
			time.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_exit_lin: //退出
			finish();
			break;
		case R.id.forget_pwd_user_clean: //清除账户文本
			userEditText.setText("");
			break;
		case R.id.forget_pwd_sms_text: //发送验证码
			// Only emptiness and a length of exactly 11 are checked, so a 10-character entry is
			// refused.
			userPhone = userEditText.getText().toString().trim();
			if(userPhone.equals("")){
				Intent phoneIntent = new Intent(ForgetPwdActivity.this, LoginErrorActivity.class);
				phoneIntent.putExtra("error", "手机号码不能为空");
				startActivity(phoneIntent);
			}else if(userPhone.length()!=11){
				Intent phoneIntent = new Intent(ForgetPwdActivity.this, LoginErrorActivity.class);
				phoneIntent.putExtra("error", "请输入正确的手机号");
				startActivity(phoneIntent);
			}else{
				//发送验证码
				sendSMS();
			}
			break;
		case R.id.forget_pwd_step_btn: //第一步
			smsCode = smsEditText.getText().toString().trim();
			userPhone = userEditText.getText().toString().trim();
			if(TextUtils.isEmpty(userPhone)){
				Intent phoneIntent = new Intent(ForgetPwdActivity.this, LoginErrorActivity.class);
				phoneIntent.putExtra("error", "手机号码不能为空");
				startActivity(phoneIntent);
				return;
			}
			// checkPhone fills errorInfo when it fails, so the else branch shows the matching
			// message.
			if(checkPhone()){
				if(TextUtils.isEmpty(smsCode)){
					Intent phoneIntent = new Intent(ForgetPwdActivity.this, LoginErrorActivity.class);
					phoneIntent.putExtra("error", "验证码不能为空");
					startActivity(phoneIntent);
					return;
				}
				isRightPhoneCode(smsCode);
			}else{
				Intent phoneIntent = new Intent(ForgetPwdActivity.this, LoginErrorActivity.class);
				phoneIntent.putExtra("error", errorInfo);
				startActivity(phoneIntent);
			}
			break;
		case R.id.register_bottom_rel:
			// The call screen opens only when a support number was loaded.
			if(!TextUtils.isEmpty(bottomText.getText().toString().trim())){
				Intent intent=new Intent(this,MobileActivity.class);
		    	intent.putExtra("site_tel", bottomText.getText().toString().trim());
		    	startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	//手机
	private boolean checkPhone(){
		// Returns true only for a non-empty phone of exactly 11 characters; each other case leaves
		// a message in errorInfo.
		boolean canNext = false;
		if(TextUtils.isEmpty(userPhone)){
			errorInfo = "手机号码不能为空";
		}else if(userPhone.length()!=11){
			errorInfo = "请输入正确的手机号";
		}else{
			canNext = true;
		}
		return canNext;
	}
	
	/** 
	* 定义一个倒计时的内部类 
	*/ 
	class TimeCount extends CountDownTimer {     
	    /**
	     * Both values are in milliseconds; sendSMS passes 60000 in total and 1000 per tick.
	     */
	    public TimeCount(long millisInFuture, long countDownInterval) {   
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
	    }     
	    @Override   
	    public void onFinish() {//计时完毕时触发   
	    	// Lets the user ask for a new code once time is up.
	    	smsText.setText("重新发送"); 
	    	smsText.setClickable(true);
	    }     
	    @Override   
	    public void onTick(long millisUntilFinished){//计时过程显示   
	    	// Disabled on every tick so a code cannot be requested again while counting; e.g.
	    	// 42500 ms left shows 42s, as integer division drops the remainder.
	    	smsText.setClickable(false);
	    	smsText.setText("获取验证码(" + millisUntilFinished / 1000 +"s)");   
	    }  
	}
	
	/**
	 * 忘记密码-发送验证码
	 */
	private void sendSMS(){
		RequestParams params = new RequestParams();
		SMSRequest request = new SMSRequest();
		request.setA("sendPhoneCode");
		request.setC("user");
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		request.setPhone(userPhone);
		// The same findpassword type is sent again in isRightPhoneCode.
		request.setType("findpassword");
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(
				BaseEntity.class, this) {
			@Override
			public void onSuccess(BaseEntity result) {
				// The countdown starts only after the server confirms the send, so a failed send
				// leaves the label clickable.
				time=new TimeCount(60000, 1000);
				time.start();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
                // Each failure shows the server message; a connection failure also shows a dialog
                // if the activity is still open.
                Toast.makeText(ForgetPwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                if(errorCode==CODE_CONNECT_FAIL && !ctx.isFinishing()){
    				new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				}).show();
    			}
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	
	/**
	 * 忘记密码-判断验证码是否正确
	 */
	private void isRightPhoneCode(final String sms){
		RequestParams params = new RequestParams();
		RightPhoneCodeRequest request = new RightPhoneCodeRequest();
		request.setA("isRightPhoneCode");
		request.setC("user");
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		request.setPhone(userPhone);
		request.setCode(sms);
		request.setType("findpassword");
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(
				BaseEntity.class, this) {
			@Override
			public void onSuccess(BaseEntity result) {
				// The smsCode field holds the same value as sms, since onClick sets it just before
				// this call.
				Intent stepIntent= new Intent(ForgetPwdActivity.this, ForgetPwdStepActivity.class);
				stepIntent.putExtra("userPhone", userPhone);
				stepIntent.putExtra("smsCode", smsCode);
				startActivity(stepIntent);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(ForgetPwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				// A connection failure shows only the dialog; any other failure is treated as a
				// wrong code and opens the error screen.
				if(errorCode==CODE_CONNECT_FAIL && !ctx.isFinishing()){
    				new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				}).show();
				}else{
					Intent phoneIntent = new Intent(ForgetPwdActivity.this, LoginErrorActivity.class);
					phoneIntent.putExtra("error", "验证码错误");
					startActivity(phoneIntent);
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
