/*
 * Runs the chat panel of a live room. A Socket.IO connection to the room host and port held by the
 * application singleton carries incoming chat lines, online counts and moderation events. Outgoing
 * text or sticker messages first pass an HTTP speak-status request, and its reply is posted to
 * handler. handler applies a per-kind cooldown, emits the message and appends it to mData, the
 * list that MessageAdapter shows. onCreate registers the socket listeners and connects,
 * onActivityCreated binds the views, and every socket callback moves to the UI thread before it
 * touches mData or any view.
 */
package com.cydalin.deyu.live.studio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.GetSpeakStatusRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.ActivityCollector;
import com.cydalin.deyu.live.common.util.DoubleClickUtil;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.emoji.MessageAdapter;
import com.cydalin.deyu.live.emoji.SelectFaceHelper;
import com.cydalin.deyu.live.emoji.Util;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import com.cydalin.deyu.live.myview.CustomViewPager;
import com.loopj.android.http.RequestParams;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the send button and for the four sticker text views in the strip
 * panel, so a single onClick switches on the view id.
 */
public class ChatFragment extends Fragment implements
		android.view.View.OnClickListener {

	/**
	 * Rewritten by every getSign call with the current time in whole seconds. It is static, so all
	 * instances share the latest value, and its last five digits become the request key.
	 */
	protected static String timestamp;
	/**
	 * Holds the MD5 signature made by the most recent getSign call.
	 */
	protected static String sign = "";

	private ImageView mFaceBtn;
	private ListView mChattinglv;
	private EditText mEditMessageEt;
	private Button mSentBtn;
	private CustomViewPager parentViewPager;
	private View rootView;
	private SelectFaceHelper mFaceHelper;
	/**
	 * True while the emoji panel is open. faceClick toggles it; touching the input, onBackPressed
	 * and opening the strip panel all clear it.
	 */
	public boolean isFaceVisible;
	private TextView zanTextView, fcTextView, hbTextView, zhanTextView;
	private ImageView stripImage;
	private Activity context;
	public LinearLayout bottomLin;
	public LinearLayout stripLin;
	private LinearLayout shareLin;
	private TextView toastText;
	private View toastView;
	/**
	 * Milliseconds left until the cooldown for the chosen message kind ends. A negative value
	 * allows the send; otherwise the value becomes the TimeCount duration.
	 */
	private long intervalTime;
	private AlertDialog.Builder builder;
	/**
	 * Holds the single cooldown dialog. handler checks isShowing so that repeated early sends do
	 * not stack dialogs.
	 */
	private android.app.AlertDialog cooldownDialog;
	private android.view.LayoutInflater inflaterDl;
	private TextView remindText;
	private MessageAdapter mAdapter;
	/**
	 * Shared by the adapter, the send path in handler and the incoming-message listener.
	 * systemMessage trims the oldest entry once the list passes 500.
	 */
	private List<com.cydalin.deyu.live.emoji.Message> mData = new ArrayList<com.cydalin.deyu.live.emoji.Message>();
	private TimeCount time;
	private View addFaceToolView;
	private Socket mSocket;
	private Boolean isConnected = true;
	/**
	 * Guest identity supplied through setRadom. Guests use it as nickname, user id in join and in
	 * the speak-status request; it stays null until it is set.
	 */
	private String radom;
	// 输入超长时发送前需截去的字符数
	private int overflowCount = 0;
	/**
	 * Lets only the first join event (type 101) that matches this user add a welcome line; later
	 * ones are ignored.
	 */
	private boolean isRepeat = true;

	{
		// Builds a separate socket for each fragment instance; it does not connect until onCreate.
		// A malformed host or port is swallowed here and leaves mSocket null.
		try {
			mSocket = IO.socket("http://"
					+ MyApplication.getInstance().getRoomIp() + ":"
					+ MyApplication.getInstance().getRoomPort());
		} catch (URISyntaxException e) {
		}
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the fragment. The
	 * HTTP callbacks reach it with what 1 for text, 2 for a strip sticker and 3 for text that is
	 * shown only locally.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String content = (String) msg.getData().getSerializable("content");
			switch (msg.what) {
			case 1:
				// 普通发言
				intervalTime = firstCommonTime - System.currentTimeMillis();
				if (intervalTime < 0) {
					firstCommonTime = System.currentTimeMillis() + 3000;
					com.cydalin.deyu.live.emoji.Message mMessage = new com.cydalin.deyu.live.emoji.Message();

					// The emitted array is positional. Text and sticker sends differ only in the
					// fourth element, "0" here and "1" for stickers.
					Object[] temObj = { content, "0", "所有人", "0", "0" };
					mSocket.emit("send.message", temObj);
					mMessage.setContent(content);
					mMessage.setTime(Util.getDate());
					mMessage.setSource("2");
					if (MyApplication.getInstance().isLogin()) {
						mMessage.setNickName(MyApplication.getInstance()
								.getLoginInfo().getNick_name());
						mMessage.setUserType("1");
					} else {
						mMessage.setNickName(radom);
						mMessage.setUserType("0");
					}
					mData.add(mMessage);
					// The adapter's data set is replaced only when a nickname exists, but
					// notifyDataSetChanged runs either way.
					if (!TextUtils.isEmpty(mMessage.getNickName())) {
						mAdapter.setDataSet(mData);
					}
					mAdapter.notifyDataSetChanged();
					// Clears the input only after a successful send, so text that hits the
					// cooldown stays in the box.
					mEditMessageEt.setText("");
					mChattinglv.setSelection(mChattinglv.getBottom());

				} else {
					// While a cooldown dialog is already showing, an early send does nothing: no
					// new dialog and no restarted timer.
					if (!(cooldownDialog != null && cooldownDialog.isShowing())) {
						final View layout = inflaterDl.inflate(
								R.layout.custom_dialog, null);
						remindText = (TextView) layout
								.findViewById(R.id.dialog_text_content);
						remindText.setText("请于" + intervalTime / 1000 + "秒后再发");
						TextView btn = (TextView) layout
								.findViewById(R.id.custom_dialog_sure);
						builder = new AlertDialog.Builder(context).setView(layout);
						builder.create();
						cooldownDialog = builder.show();
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cooldownDialog.dismiss();
							}
						});
						// TimeCount rewrites remindText every second and dismisses cooldownDialog
						// when the remaining time runs out.
						if (time != null) {
							// Cancels any running countdown first, so that only one TimeCount ever
							// writes to remindText and dismisses the dialog.
							time.cancel();
						}
						time = new TimeCount(intervalTime, 1000);
						time.start();
					}
				}
				break;

			case 2:
				// 道具发言
				intervalTime = firstStripTime - System.currentTimeMillis();
				if (intervalTime < 0) {
					firstStripTime = System.currentTimeMillis() + 30000;
					com.cydalin.deyu.live.emoji.Message mMessage = new com.cydalin.deyu.live.emoji.Message();
					Object[] temObj = { content, "0", "所有人", "1", "0" };
					mSocket.emit("send.message", temObj);
					mMessage.setTime(Util.getDate());
					mMessage.setSource("2");
					mMessage.setMsgType("1");
					mMessage.setContent(content);
					if (MyApplication.getInstance().isLogin()) {
						mMessage.setNickName(MyApplication.getInstance()
								.getLoginInfo().getNick_name());
						mMessage.setUserType("1");
					} else {
						mMessage.setNickName(radom);
						mMessage.setUserType("0");
					}
					mData.add(mMessage);
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					mChattinglv.setSelection(mChattinglv.getBottom());
				} else {
					if (!(cooldownDialog != null && cooldownDialog.isShowing())) {
						final View layout = inflaterDl.inflate(
								R.layout.custom_dialog, null);
						remindText = (TextView) layout
								.findViewById(R.id.dialog_text_content);
						TextView btn = (TextView) layout
								.findViewById(R.id.custom_dialog_sure);
						builder = new AlertDialog.Builder(context).setView(layout);
						builder.create();
						cooldownDialog = builder.show();
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cooldownDialog.dismiss();
							}
						});
						// This branch sets no initial text on remindText, so the countdown text
						// comes only from TimeCount.onTick.
						if (time != null) {
							time.cancel();
						}
						time = new TimeCount(intervalTime, 1000);
						time.start();
					}
				}
				break;
			case 3:
				// 服务端返回状态2时只在本地显示，不发往房间
				intervalTime = firstCommonTime - System.currentTimeMillis();
				if (intervalTime < 0) {
					firstCommonTime = System.currentTimeMillis() + 3000;
					com.cydalin.deyu.live.emoji.Message mMessage = new com.cydalin.deyu.live.emoji.Message();
					String[] temObj = { content, "0", "所有人", "0", "0" };

					mMessage.setContent(content);
					mMessage.setTime(Util.getDate());
					mMessage.setSource("2");
					if (MyApplication.getInstance().isLogin()) {
						mMessage.setNickName(MyApplication.getInstance()
								.getLoginInfo().getNick_name());
						mMessage.setUserType("1");
					} else {
						mMessage.setNickName(radom);
						mMessage.setUserType("0");
					}
					mData.add(mMessage);
					if (!TextUtils.isEmpty(mMessage.getNickName())) {
						mAdapter.setDataSet(mData);
					}
					mAdapter.notifyDataSetChanged();
					mEditMessageEt.setText("");
					mChattinglv.setSelection(mChattinglv.getBottom());

				} else {
					if (!(cooldownDialog != null && cooldownDialog.isShowing())) {
						final View layout = inflaterDl.inflate(
								R.layout.custom_dialog, null);
						remindText = (TextView) layout
								.findViewById(R.id.dialog_text_content);
						remindText.setText("请于" + intervalTime / 1000 + "秒后再发");
						TextView btn = (TextView) layout
								.findViewById(R.id.custom_dialog_sure);
						builder = new AlertDialog.Builder(context).setView(layout);
						builder.create();
						cooldownDialog = builder.show();
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cooldownDialog.dismiss();
							}
						});
						if (time != null) {
							time.cancel();
						}
						time = new TimeCount(intervalTime, 1000);
						time.start();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both gates start at 0, so the first message of each kind always passes its check.
	 */
	private long firstCommonTime = 0;
	private long firstStripTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every dialog, toast and cast to StudioActivity in this class goes through this host
		// activity, so it must be set before any of them run.
		context = getActivity();
		// The inflated view is kept across view re-creation. Because a View can have only one
		// parent, it is detached from its old parent before being returned; adding a view that
		// still has a parent throws IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_chat, null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are attached before connect(), so the connect handler is in place to send join
		// as soon as the link is up.
		mSocket.on("send.message", systemMessage); // 聊天消息
		mSocket.on("onlineuser", onlineuserMessage); // 在线人数
		mSocket.on("shotoff", shotoffMessage); // 踢人
		mSocket.on("bansay", bansayMessage); // 禁言
		mSocket.on("closeUser", closeUserMessage);
		mSocket.on("resetlogin", resetloginMessage);
		mSocket.on("connect", connectMessage);
		mSocket.connect();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mChattinglv = (ListView) rootView.findViewById(R.id.emoji_lv);
		// onActivityCreated can run again on the retained rootView, so the 60dp spacer footer is
		// added only when no footer exists yet.
		if (mChattinglv.getFooterViewsCount() < 1) {
			View view = new View(context);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, dp2px(60));
			view.setLayoutParams(lp);
			mChattinglv.addFooterView(view);
		}
		mAdapter = new MessageAdapter(context, mData);
		mChattinglv.setAdapter(mAdapter);
		addFaceToolView = rootView.findViewById(R.id.add_tool);
		mEditMessageEt = (EditText) rootView.findViewById(R.id.txtMessage);
		mSentBtn = (Button) rootView.findViewById(R.id.btnSend);
		mFaceBtn = (ImageView) rootView.findViewById(R.id.btn_to_face);
		stripImage = (ImageView) rootView.findViewById(R.id.chat_strip);
		stripLin = (LinearLayout) rootView.findViewById(R.id.chat_strip_lin);

		bottomLin = (LinearLayout) rootView
				.findViewById(R.id.send_tool_layout);
		zanTextView = (TextView) rootView.findViewById(R.id.chat_strip_zan_text);
		inflaterDl = LayoutInflater.from(context);
		fcTextView = (TextView) rootView.findViewById(R.id.chat_strip_fc_text);
		hbTextView = (TextView) rootView.findViewById(R.id.chat_strip_hb_text);
		zhanTextView = (TextView) rootView
				.findViewById(R.id.chat_strip_zhan_text);
		toastView = context.getLayoutInflater().inflate(R.layout.custom_toast,
				null);
		toastText = (TextView) toastView.findViewById(R.id.toast_text);
		mFaceBtn.setOnClickListener(faceClick);
		mSentBtn.setOnClickListener(this);
		stripImage.setOnClickListener(stripClick);
		// Touching the input closes the emoji panel. Returning false lets the EditText still
		// handle the touch for focus and the keyboard.
		mEditMessageEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFaceVisible = false;
				addFaceToolView.setVisibility(View.GONE);
				return false;
			}
		});
		mEditMessageEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Once the text reaches 94 chars, work out how many trailing chars the next send
				// drops. With a 7-char tail "ab]cdef", the first "]" is at index 2, so 6 - 2 = 4
				// and "cdef" is cut. With no "]" in the tail, all 7 are cut. Below 94 chars nothing
				// is cut; a send also resets it.
				if (s.length() >= 94) {
					// The 94-character threshold ensures the string is long enough for the last
					// seven characters to be taken here.
					String last = s.toString().substring(s.length() - 7,
							s.length());
					if (last.contains("]")) {
						overflowCount = 6 - last.indexOf("]");
					} else {
						overflowCount = 7;
					}
				} else {
					overflowCount = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// shareLin comes from setShareLin and must be set before the list is touched. Touching the
		// list closes the share, emoji and strip panels and restores the bottom bar; returning
		// false keeps scrolling working.
		mChattinglv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				shareLin.setVisibility(View.GONE);
				addFaceToolView.setVisibility(View.GONE);
				if (stripLin.getVisibility() == View.VISIBLE) {
					bottomLin.setVisibility(View.VISIBLE);
					stripLin.setVisibility(View.GONE);
				}
				return false;
			}
		});
		zanTextView.setOnClickListener(this);
		fcTextView.setOnClickListener(this);
		hbTextView.setOnClickListener(this);
		zhanTextView.setOnClickListener(this);
	}

	/**
	 * Only closes the emoji panel; the strip panel is handled separately by onStripBackPressed.
	 */
	public void onBackPressed() {
		isFaceVisible = false;
		addFaceToolView.setVisibility(View.GONE);
	}

	public void onStripBackPressed() {
		bottomLin.setVisibility(View.VISIBLE);
		stripLin.setVisibility(View.GONE);
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. Example: 60 dp at
	 * density 2.0 gives 120 px, and the int cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * The face helper is created on the first press, bound to addFaceToolView, and then reused for
	 * every later toggle.
	 */
	View.OnClickListener faceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(context, addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isFaceVisible) {
				isFaceVisible = false;
				addFaceToolView.setVisibility(View.GONE);
			} else {
				isFaceVisible = true;
				addFaceToolView.setVisibility(View.VISIBLE);
				// Hides the soft keyboard whenever the emoji panel opens.
				hideInputManager(context);
			}
		}
	};
	/**
	 * Toggles between the strip panel and the normal bottom bar. Opening the strip also closes the
	 * emoji panel and hides the keyboard.
	 */
	View.OnClickListener stripClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (stripLin.getVisibility() == View.GONE) {
				isFaceVisible = false;
				addFaceToolView.setVisibility(View.GONE);
				hideInputManager(context);
				bottomLin.setVisibility(View.GONE);
				stripLin.setVisibility(View.VISIBLE);
			} else {
				bottomLin.setVisibility(View.VISIBLE);
				stripLin.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Uses the fragment's context for the service but ct for the focused window. Any exception,
	 * for example when no view has focus, is swallowed, so the call then does nothing.
	 */
	public void hideInputManager(Context ct) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (null != spanEmojiStr) {
				mEditMessageEt.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// When the cursor is at the end and the text ends with "]", it deletes from the last
			// "[" to the cursor, removing a whole emoji token. Example: "hi[ct:a]" with the cursor
			// at 8 deletes 2..8 and leaves "hi". Otherwise it deletes one character before the
			// cursor, and does nothing at position 0.
			int selection = mEditMessageEt.getSelectionStart();
			String text = mEditMessageEt.getText().toString();
			if (selection > 0) {
				String tail = text.substring(selection - 1);
				if ("]".equals(tail)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					mEditMessageEt.getText().delete(start, end);
					return;
				}
				mEditMessageEt.getText().delete(selection - 1, selection);
			}
		}
	};

	@Override
	public void onClick(View v) {
		String content = "";
		switch (v.getId()) {
		case R.id.btnSend:
			// Presses that DoubleClickUtil reports as too fast are ignored completely.
			if (!DoubleClickUtil.isFastClick()) {
				content = mEditMessageEt.getText().toString().trim();
				// Cuts overflowCount chars from the end of the trimmed text, then resets it to 0 so
				// only this one send is shortened.
				if (overflowCount > 0) {
					content = content.subSequence(0, content.length() - overflowCount)
							.toString();
					overflowCount = 0;
				}
				// Text that is empty after trimming and cutting sends nothing and shows the 1-100
				// character toast instead.
				if (!TextUtils.isEmpty(content)) {
					if (mSocket.connected()) {
						getspeakstatusandlex(content, 1);
					} else {
						getspeakstatusandlex(content, 1);
					}
				} else {
					customToast("请发送1-100个字符");
				}
			}
			break;
		// Strip buttons send fixed sticker tokens with what 2. They skip the fast-click check and
		// the overflow cut.
		case R.id.chat_strip_zan_text:
			content = "[ct:ctImg_4]";
			getspeakstatusandlex(content, 2);
			break;
		case R.id.chat_strip_fc_text:
			content = "[ct:ctImg_1]";
			getspeakstatusandlex(content, 2);
			break;
		case R.id.chat_strip_hb_text:
			content = "[ct:ctImg_2]";
			getspeakstatusandlex(content, 2);
			break;
		case R.id.chat_strip_zhan_text:
			content = "[ct:ctImg_5]";
			getspeakstatusandlex(content, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Only stores the pager reference; nothing else in this class reads it.
	 */
	public void setViewPager(CustomViewPager viewPager) {
		this.parentViewPager = viewPager;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnects the socket and cancels the countdown, so its onFinish cannot dismiss a
		// dialog after the fragment is gone.
		mSocket.disconnect();
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * 接收聊天消息
	 */
	private Emitter.Listener systemMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			// Socket.IO delivers events off the UI thread, so all list and view work is posted to
			// the host activity's UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The payload is positional: 0 time, 1 user id, 2 nickname, 3 text, 6 type, 7
					// user type, 12 source. Each value is turned into a string with
					// String.valueOf.
					String time = String.valueOf(args[0]);
					String type = String.valueOf(args[6]);
					String userId = String.valueOf(args[1]);
					String msg = String.valueOf(args[3]);
					String nickName = String.valueOf(args[2]);
					String userType = String.valueOf(args[7]);
					String source = String.valueOf(args[12]);
					// The oldest entry is removed before a new one is added once the size exceeds
					// 500, so the list stays at about 501 entries at most.
					if (mData.size() > 500) {
						mData.remove(0);
					}
					// Type 100 adds no chat line; it only passes the value at index 0 to the
					// host's doAnimation.
					if (type.equals("100")) {
						((StudioActivity) context).doAnimation(time);
					} else if (MyApplication.getInstance().isLogin()) {
						// For a logged-in user, a type 101 event carrying this user's own id adds
						// a single welcome line.
						if (type.equals("101")
								&& userId.equals(MyApplication.getInstance()
										.getLoginInfo().getUser_id())
								&& isRepeat) {
							isRepeat = false;
							com.cydalin.deyu.live.emoji.Message temMessage = new com.cydalin.deyu.live.emoji.Message();
							temMessage.setContent("欢迎" + nickName + "来到直播间");
							temMessage.setMsgType("0");
							mData.add(temMessage);
							mAdapter.setDataSet(mData);
							mAdapter.notifyDataSetChanged();
						}
						// Messages whose user id matches this user are skipped, because handler
						// already added the user's own sends locally when they were emitted.
						if (!userId.equals(MyApplication.getInstance()
								.getLoginInfo().getUser_id())
								&& !type.equals("101")
								&& nickName != null) {
							com.cydalin.deyu.live.emoji.Message temMessage = new com.cydalin.deyu.live.emoji.Message();
							temMessage.setContent(msg);
							temMessage.setTime(time);
							temMessage.setSource(source);
							temMessage.setNickName(nickName);
							temMessage.setUserType(userType);
							temMessage.setMsgType("1");
							mData.add(temMessage);
							mAdapter.setDataSet(mData);
							mAdapter.notifyDataSetChanged();
							mChattinglv.setSelection(mChattinglv.getBottom());
							// Incoming text that has no "img=" and a type other than "1" is also
							// passed to the host activity through onFragmentAction.
							if (!temMessage.getContent().contains("img=")
									&& !type.equals("1"))
								((StudioActivity) context)
										.onFragmentAction(temMessage
												.getContent());
						}
					} else {
						// The guest branch mirrors the logged-in branch but uses radom as the
						// identity and welcomes the user by id instead of by nickname.
						if (type.equals("101") && userId.equals(radom)
								&& isRepeat) {
							isRepeat = false;
							com.cydalin.deyu.live.emoji.Message temMessage = new com.cydalin.deyu.live.emoji.Message();
							temMessage.setContent("欢迎游客" + userId + "来到直播间");
							temMessage.setMsgType("0");
							mData.add(temMessage);
							mAdapter.setDataSet(mData);
							mAdapter.notifyDataSetChanged();
						}
						if (!userId.equals(radom) && !type.equals("101")
								&& nickName != null) {
							com.cydalin.deyu.live.emoji.Message temMessage = new com.cydalin.deyu.live.emoji.Message();
							temMessage.setContent(msg);
							temMessage.setTime(time);
							temMessage.setSource(source);
							temMessage.setNickName(nickName);
							temMessage.setUserType(userType);
							temMessage.setMsgType("1");
							mData.add(temMessage);
							mAdapter.setDataSet(mData);
							mAdapter.notifyDataSetChanged();
							mChattinglv.setSelection(mChattinglv.getBottom());
							if (!temMessage.getContent().contains("img=")
									&& !type.equals("1"))
								((StudioActivity) context)
										.onFragmentAction(temMessage
												.getContent());
						}
					}
				}
			});
		}
	};
	/**
	 * 在线人数
	 */
	private Emitter.Listener onlineuserMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only index 3 of the payload is read, and it is passed to the host activity
					// as the online count.
					String onlineUserNum = String.valueOf(args[3]);
					((StudioActivity) context).setOnlineNum(onlineUserNum);
				}
			});
		}
	};

	/**
	 * 封IP
	 */
	private Emitter.Listener closeUserMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Index 2 holds the wait time in minutes and index 1 the reason. The dialog
					// cannot be cancelled, and its button clears login data and finishes every
					// activity tracked by ActivityCollector.
					String time = String.valueOf(args[2]);
					String reson = String.valueOf(args[1]);
					final View layout = inflaterDl.inflate(
							R.layout.custom_dialog, null);
					TextView remindText = (TextView) layout
							.findViewById(R.id.dialog_text_content);
					remindText.setText("您已被封IP,请于" + time + "分钟后重新访问");
					TextView btn = (TextView) layout
							.findViewById(R.id.custom_dialog_sure);
					TextView resonText = (TextView) layout
							.findViewById(R.id.dialog_text_reson);
					resonText.setVisibility(View.VISIBLE);
					resonText.setText("原因:" + reson);

					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setView(layout);
					builder.create();
					builder.setCancelable(false);
					final android.app.AlertDialog dialog = builder.show();
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							MyApplication.getInstance().clearLoginData();
							ActivityCollector.finishAll();
						}
					});

				}
			});
		}
	};

	/**
	 * 被重复登录
	 */
	private Emitter.Listener resetloginMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cannot be cancelled. Its button emits "disconnect" with "1" on the socket
					// and then finishes only the host activity.
					final View layout = inflaterDl.inflate(
							R.layout.custom_dialog, null);
					TextView remindText = (TextView) layout
							.findViewById(R.id.dialog_text_content);
					remindText.setText("该帐号在别的地方登陆");
					TextView btn = (TextView) layout
							.findViewById(R.id.custom_dialog_sure);

					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setView(layout);
					builder.create();
					builder.setCancelable(false);
					final android.app.AlertDialog dialog = builder.show();
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Object[] temObj = { "1" };
							mSocket.emit("disconnect", temObj);
							context.finish();
						}
					});
				}
			});
		}
	};

	/**
	 * 被踢人
	 */
	private Emitter.Listener shotoffMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reads the same indexes as closeUser, but its button only finishes the host
					// activity and leaves the login data in place.
					String time = String.valueOf(args[2]);
					String reson = String.valueOf(args[1]);
					final View layout = inflaterDl.inflate(
							R.layout.custom_dialog, null);
					TextView remindText = (TextView) layout
							.findViewById(R.id.dialog_text_content);
					remindText.setText("您被请出房间,请于" + time + "分钟后重新访问");
					TextView btn = (TextView) layout
							.findViewById(R.id.custom_dialog_sure);
					TextView resonText = (TextView) layout
							.findViewById(R.id.dialog_text_reson);
					resonText.setVisibility(View.VISIBLE);
					resonText.setText("原因:" + reson);
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setView(layout);
					builder.create();
					builder.setCancelable(false);
					final android.app.AlertDialog dialog = builder.show();
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							context.finish();
						}
					});
				}
			});
		}
	};

	private Emitter.Listener connectMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on every connect event, reconnects included. It sends six strings:
					// nickname, user id, a "1" or "0" login flag, level, and two trailing values
					// that are the same for members and guests.
					String[] temObj = new String[6];
					if (MyApplication.getInstance().isLogin()) {
						temObj[0] = MyApplication.getInstance().getLoginInfo()
								.getNick_name();
						temObj[1] = MyApplication.getInstance().getLoginInfo()
								.getUser_id();
						temObj[2] = "1";
						temObj[3] = MyApplication.getInstance().getLoginInfo()
								.getLevel();
						temObj[4] = "2";
						temObj[5] = "666666";
					} else {
						temObj[0] = radom;
						temObj[1] = radom;
						temObj[2] = "0";
						temObj[3] = "0";
						temObj[4] = "2";
						temObj[5] = "666666";
					}
					mSocket.emit("join", temObj);
				}
			});
		}
	};

	/**
	 * 禁言
	 */
	private Emitter.Listener bansayMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			// Listens for the ban event but posts an empty task, so the event changes nothing on
			// screen.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	};

	public View getAddFaceToolView() {
		return addFaceToolView;
	}

	/**
	 * Replaces the panel reference, but a face helper that already exists stays bound to the view
	 * it was created with.
	 */
	public void setAddFaceToolView(View addFaceToolView) {
		this.addFaceToolView = addFaceToolView;
	}

	public LinearLayout getStripLin() {
		return stripLin;
	}

	public void setStripLin(LinearLayout stripLin) {
		this.stripLin = stripLin;
	}

	public void setShareLin(LinearLayout shareLin) {
		this.shareLin = shareLin;
	}

	/**
	 * Guests need this set before connect and before any send, because join, the request and local
	 * messages all read radom.
	 */
	public void setRadom(String radom) {
		this.radom = radom;
	}

	/**
	 * Reuses the single inflated toastView each time and only changes its text.
	 */
	public void customToast(String content) {
		toastText.setText(content);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		toast.setDuration(500);
		toast.setView(toastView);

		toast.show();
	}
	/**
	 * Counts down the send cooldown in 1-second steps. It works on the fragment's current
	 * cooldownDialog and remindText fields.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Dismisses whatever dialog cooldownDialog holds when the countdown ends.
			cooldownDialog.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Uses integer division, so 2999 ms left shows as 2 seconds.
			remindText
					.setText("请于" + millisUntilFinished / 1000 + "秒后再发");
		}
	}

	/**
	 * 禁言與斷線
	 */
	public void getspeakstatusandlex(final String content, final int what) {
		// Sends the speak-status request and, depending on the reply, posts what to handler so the
		// message can pass the cooldown gate. The cooldown is therefore checked only after the
		// server answers.
		RequestParams temParams = new RequestParams();
		GetSpeakStatusRequest request = new GetSpeakStatusRequest();
		request.setA("getspeakstatusandlex");
		request.setC("room");
		// getSign must run before the key line, because it is the call that refreshes timestamp.
		// Example: a timestamp of "1234567890" gives the key "67890".
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length() - 5,
				timestamp.length()));
		if (MyApplication.getInstance().isLogin()) {
			request.setPhone(MyApplication.getInstance().getLoginInfo()
					.getMobile());
			request.setUserid(MyApplication.getInstance().getLoginInfo()
					.getUser_id());
			request.setContent(content);
		} else {
			request.setUserid(radom);
			request.setContent(content);
		}
		// The whole request is serialized to JSON and sent as the single "param" field.
		temParams.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(context, temParams,
				new APPResponseHandler<BaseEntity>(BaseEntity.class, context) {
					@Override
					public void onSuccess(BaseEntity result) {
						// On success the caller's kind (1 or 2) and the original text go to
						// handler through a Bundle.
						Message msg = Message.obtain();
						msg.what = what;
						Bundle b = new Bundle();
						b.putSerializable("content", content);
						msg.setData(b);
						handler.sendMessage(msg);
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						// A connection failure opens a dialog only while the host activity is not
						// finishing.
						if (statusCode == CODE_CONNECT_FAIL
								&& !context.isFinishing()) {
							new android.app.AlertDialog.Builder(context)
									.setTitle("提示")
									.setMessage("服务器连接失败！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							// Status 2 is routed to handler as what 3, which shows the text
							// locally without emitting it; any other status shows the server's
							// error message as a toast.
							if (statusCode != 2) {
								customToast(error_msg);
							}else{
								Message msg = Message.obtain();
								msg.what = 3;
								Bundle b = new Bundle();
								b.putSerializable("content", content);
								msg.setData(b);
								handler.sendMessage(msg);
							}
						}
					}
				});
	}

	/**
	 * 获取签名
	 */
	public static String getSign() {
		// Takes the current time in whole seconds and signs it with MD5 after appending a fixed
		// suffix. Because timestamp is static, every request reads the value written by its own
		// preceding getSign call.
		timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
		return sign;
	}
}
