/*
 * Shows a notice text and a risk-warning text fetched from the server once the host activity has
 * been created. onCreateView inflates and caches the layout. onActivityCreated finds the two
 * TextViews, hooks a touch listener that hides the share bar supplied from outside, and starts the
 * request. getSign stamps the static timestamp that getNoticeList then slices into the request
 * key, so the two must run in that order.
 */
package com.cydalin.deyu.live.studio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetMarketTypeRequest;
import com.cydalin.deyu.live.bean.GetNoticeResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.loopj.android.http.RequestParams;

public class NoticeFragment extends Fragment {
	private View rootView;
	private Activity context;
	private LinearLayout parentLin;
	private LinearLayout shareLin;
	/**
	 * Class-wide fields, overwritten by each getSign call and shared by every instance of this
	 * fragment.
	 */
	protected static String sign = "";
	protected static String timestamp;
	private TextView noticText,riskText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The inflated view is kept across view recreation, so before it is returned again it is
		// detached from any earlier parent, since Android refuses to add a view that already has
		// one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_notice, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        parentLin = (LinearLayout) rootView.findViewById(R.id.contain_view);
        noticText = (TextView) rootView.findViewById(R.id.studio_notic_notic_text);
        riskText = (TextView) rootView.findViewById(R.id.studio_notic_risk_text);
		// Any touch in the container hides the share bar and returns false, so the touch still
		// reaches the child views; setShareLin must have been called before the first touch.
		parentLin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				shareLin.setVisibility(View.GONE);
				return false;
			}
			});
		getNoticeList();
	}
	public void setShareLin(LinearLayout shareLin){
		this.shareLin = shareLin;
	}
	
	//群公告
	private void getNoticeList() {
		RequestParams params = new RequestParams();
		final GetMarketTypeRequest request = new GetMarketTypeRequest();
		request.setA("getNoticeList");
		request.setC("info");
        request.setSign(getSign());
        // Runs after getSign has set timestamp to the new seconds value; the key is its last five
        // digits, so timestamp 1234567890 gives key 67890.
        request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(context, params,
				new APPResponseHandler<GetNoticeResponse>(GetNoticeResponse.class, context) {
					@Override
					public void onSuccess(GetNoticeResponse result) {
						// Only the risk warning goes through ToSBC; the notice text is shown as
						// received.
						riskText.setText(ToSBC(result.getData().getRiskwarning()));
						noticText.setText(result.getData().getNotice());
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						// Besides the toast, a connection failure also opens a dialog, skipped
						// while the activity is finishing so that no dialog is attached to a
						// closing window.
						if(errorCode == CODE_CONNECT_FAIL && !context.isFinishing()){
				        	   new AlertDialog.Builder(context)
				        	    .setTitle("提示")
				        	    .setMessage("服务器连接失败！")
				        	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				        	        public void onClick(DialogInterface dialog, int which) {
				        	        	dialog.dismiss();
				        	        }
				        	     }).show();
				           }
					}
				});
	}
		public static String getSign(){
        	// Seconds since the epoch as a decimal string; the signature is the MD5 of that string
        	// followed by a fixed suffix.
        	timestamp = String.valueOf((System.currentTimeMillis())/1000);
        	sign = Md5Util.MD5(timestamp+"YOUR_SIGN_KEY");
			return sign;
        }
	 /**
	  * Converts half-width ASCII to full-width forms: space becomes U+3000, and each printable
	  * character from '!' (33) to '~' (126) is shifted by 65248, so 'A' (65) becomes U+FF21;
	  * control and non-ASCII characters stay unchanged.
	  */
	 public static String ToSBC(String string) {  
	        char[] c = string.toCharArray();  
	        for (int i = 0; i < c.length; i++) {  
	            if (c[i] == ' ') {  
	                c[i] = '\u3000';  
	            } else if (c[i] > ' ' && c[i] < '\177') {  
	                c[i] = (char) (c[i] + 65248);  
	            }  
	        }  
	        return new String(c);  
	   } 
}
