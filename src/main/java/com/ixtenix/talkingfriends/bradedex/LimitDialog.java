/*
 * Builds a non-cancelable dialog for time and spending limits entirely in code: a logo beside a
 * message, with either one action button or a cancel/real-name pair below it. The constructor
 * leaves both button areas hidden, so callers chain setMessage and setActionButton before showing
 * the dialog. onClick routes by view id, and for the single button also by its current text.
 * Depending on the branch, it records a spending limit through LimitUtils, starts channel or
 * ID-card verification, opens the user center, or ends the activity and the process. Fixed ids 1,
 * 2, 3, 5 and 6 tie the layout rules to onClick.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.talkingfriends.bradedex.config.ConfigManager;

/**
 * 时长和额度限制
 */
public final class LimitDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout rootLayout;
	private TextView titleView, messageView;
	private boolean dismissedOnce = false;
	public static String logTag = "LIBADS_LimitUtils_Tips";
	/**
	 * Static, so it is shared by every instance, and each setTitle call overwrites it.
	 */
	public static String title = "";
	private String message = "哎呀，妈妈和我说只能陪你玩一个小时，你去完成实名认证好不好，认证完了我就可以陪你玩了", confirmText = "确认";
	String cancelText = "取消", realNameText = "前往实名";
	private Context context;
	private RelativeLayout buttonLayout;
	StyledButton cancelButton, realNameButton;
	private StyledButton actionButton;
	/**
	 * -1 means not set. onClick records the limit through LimitUtils only when both this and
	 * moneyLimitPeriod differ from -1.
	 */
	int moneyLimit = -1;
	int moneyLimitPeriod = -1;

	/**
	 * 非实名设置弹窗
	 * 
	 * @param context
	 */
	public LimitDialog(Context context) {
		// The byte argument is not read by the private constructor.
		this(context, (byte) 0);
	}

	private LimitDialog(Context context, byte flag) {
		// Theme id 0 selects the default dialog theme.
		super(context, 0);
		this.context = context;
		this.rootLayout = new RelativeLayout(this.context);
		this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout dialogLayout = new RelativeLayout(this.context);
		// A fixed 346 by 200 dp box centered in the full-size root layout.
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				toPixels(346), toPixels(200));
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogLayout.setPadding(toPixels(16), toPixels(16), toPixels(16),
				toPixels(30));
		dialogLayout.setBackgroundResource(R.drawable.shape_dialogbg);
		dialogLayout.setLayoutParams(dialogParams);

		// 显示logo
		ImageView logoView = new ImageView(context);
		// init runs before getValue. With hide_logo set to "1", the logo becomes INVISIBLE rather
		// than GONE, so it keeps its space and the content placed to its right stays offset.
		ConfigManager.init();
		if ("1".equals(ConfigManager.getValue("hide_logo"))) {
			logoView.setVisibility(View.INVISIBLE);
		} else {
			logoView.setVisibility(View.VISIBLE);
		}
		// Id 5 is the anchor for the RIGHT_OF rule on contentLayout.
		logoView.setId(5);
		// loadDrawable returns null when the lookup fails, which leaves the image empty.
		Drawable logodrawable = loadDrawable(context, "icon_logo1");
		logoView.setImageDrawable(logodrawable);

		RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoView.setLayoutParams(logoLayoutParams);
		dialogLayout.addView(logoView);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 5);
		contentParams.leftMargin = toPixels(10);
		contentLayout.setLayoutParams(contentParams);

		this.titleView = new TextView(this.context);
		// The title view is never added to a layout, and setTitle only changes its text.
		this.titleView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		this.titleView.setTextSize(18.0f);
		this.titleView.setLayoutParams(titleParams);

		this.messageView = new TextView(this.context);
		// Id 6 is the anchor for the BELOW rule on subtleLayout.
		messageView.setId(6);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, toPixels(120));
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		this.messageView.setTextColor(Color.parseColor("#333333"));
		this.messageView.setTextSize(16.0f);
		this.messageView.setLayoutParams(messageParams);
		contentLayout.addView(this.messageView);

		RelativeLayout subtleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams subtleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		subtleParams.addRule(RelativeLayout.BELOW, 6);
		subtleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		subtleLayout.setLayoutParams(subtleParams);


		// 按钮
		this.buttonLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonLayout.setLayoutParams(buttonLayoutParams);

		cancelButton = new StyledButton(this.context);
		RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
				toPixels(110), toPixels(40));
		cancelButtonParams.rightMargin = toPixels(6);
		cancelButton.setLayoutParams(cancelButtonParams);
		// Id 1 anchors realNameButton's RIGHT_OF rule, and onClick treats it as cancel.
		cancelButton.setId(1);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setText(cancelText);
		cancelButton.setOnClickListener(this);
		buttonLayout.addView(cancelButton);

		realNameButton = new StyledButton(this.context);
		RelativeLayout.LayoutParams realnameButtonParams = new RelativeLayout.LayoutParams(
				toPixels(110), toPixels(40));
		realnameButtonParams.leftMargin = toPixels(1);
		realnameButtonParams.addRule(RelativeLayout.RIGHT_OF, 1);
		realNameButton.setLayoutParams(realnameButtonParams);
		realNameButton.setId(2);
		realNameButton.setTextColor(Color.WHITE);
		realNameButton.setText(realNameText);
		realNameButton.setOnClickListener(this);
		buttonLayout.addView(realNameButton);
		// The pair stays hidden until setActionButton is called with isOneButton set to false.
		buttonLayout.setVisibility(View.GONE);
		subtleLayout.addView(buttonLayout);

		this.actionButton = new StyledButton(this.context);
		RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(this.context, 200.0f), DensityUtils.dip2px(this.context, 40.0f));
		actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		actionButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		actionButton.setLayoutParams(actionButtonParams);
		// Id 3 sends clicks to the text-based branch of onClick.
		actionButton.setId(3);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setOnClickListener(this);
		actionButton.setVisibility(View.GONE);
		subtleLayout.addView(actionButton);
		contentLayout.addView(subtleLayout);
		dialogLayout.addView(contentLayout);

		this.rootLayout.addView(dialogLayout);

		// This must come before setContentView, because Android rejects feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Together with setCanceledOnTouchOutside(false) in onCreate, neither back nor an outside
		// touch closes the dialog, so only the buttons can.
		this.setCancelable(false);
		this.setContentView(this.rootLayout);
	}

	/**
	 * 设置标题
	 */
	public final LimitDialog setTitle(String t) {
		// The text is stored both in the static title and in titleView.
		title = t;
		this.titleView.setText(t);
		return this;
	}

	/**
	 * 设置内容
	 */
	public final LimitDialog setMessage(CharSequence message) {
		this.messageView.setText(message);
		return this;
	}

	/**
	 * 设置按钮文本 isOneButton是否是单独一个按钮 true:单独;false:两个
	 */
	public final LimitDialog setActionButton(String message, boolean isOneButton) {
		// For example, setActionButton("知道了", true) shows the single button with that label, which
		// onClick matches to exit. With false, the message argument is ignored and the pair keeps
		// the labels "取消" and "前往实名".
		if (isOneButton) {
			this.actionButton.setText(message);
			this.actionButton.setVisibility(View.VISIBLE);
			this.buttonLayout.setVisibility(View.GONE);
		} else {
			this.buttonLayout.setVisibility(View.VISIBLE);
			this.actionButton.setVisibility(View.GONE);
		}
		return this;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);

		// The attributes are written back unchanged.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		getWindow().setAttributes(lp);
		// A transparent window background means only shape_dialogbg is visible behind the box.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected final void onStart() {
		super.onStart();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Set in onStart, so the status and navigation bars are hidden again each time the dialog
		// is shown.
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		window.setAttributes(params);
	}

	/**
	 * Converts dp to pixels using the screen density and truncates the result. At density 2.0,
	 * toPixels(346) gives 692.
	 */
	private int toPixels(int dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, this.context.getResources().getDisplayMetrics());
	}

	@Override
	public final void onClick(View v) {
		// Ids 1 and 4 behave the same: record any limit that is set, then close.
		if (v.getId() == 1 || v.getId() == 4) {
			// 取消按钮：记录限额后关闭
			if (moneyLimit != -1 && moneyLimitPeriod != -1) {
				LimitUtils.getInstance().setLimitMoney(moneyLimit,
						moneyLimitPeriod);
			}
			dismiss();
		} else if (v.getId() == 2) {
			// Matches the exact label "前往绑定". Any other text on this button goes to verification.
			if (realNameButton.getText().equals("前往绑定")) {
				LimitUtils.getInstance().startUserCenter();
			} else {
				// When the stored channel flag is true, verification goes to the registered
				// callback. If no callback is registered, an error is only logged and the dialog
				// still closes.
				if (isChannelVerify()) {
					LimitUtils.ChannelVerifyInterface channelVerifyInterface = LimitUtils
							.getInstance().getChannelVerifyInterface();
					if (channelVerifyInterface != null) {
						channelVerifyInterface.channelVerify();
					} else {
						Log.e(LimitDialog.logTag, "请设置回调 setChannelVerifyInterface");
					}
					// Dismisses and returns here, so showBradedexIDCardView is skipped.
					LimitDialog.this.dismiss();
					return;
				}
				//不是渠道实名，前往金科实名
				LimitUtils.getInstance().showBradedexIDCardView();
			}
			dismiss();
		} else if (v.getId() == 3) {
			// Branches on the exact label, so the text given to setActionButton must equal one of
			// these strings. Any other label just dismisses.
			if (actionButton.getText().equals("前往实名")) {
				if (isChannelVerify()) {
					LimitUtils.ChannelVerifyInterface channelVerifyInterface = LimitUtils
							.getInstance().getChannelVerifyInterface();
					if (channelVerifyInterface != null) {
						channelVerifyInterface.channelVerify();
					} else {
						Log.e(LimitDialog.logTag, "请设置回调 setChannelVerifyInterface");
					}
					LimitDialog.this.dismiss();
					return;
				}
				LimitUtils.getInstance().showBradedexIDCardView();
				dismiss();
			} else if (actionButton.getText().equals("知道了")) {
				dismiss();
				// Finishes the host activity, then kills the whole process.
				LimitUtils.getInstance().getActivity().finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				// 充值
			} else if (actionButton.getText().equals("确认")) {
				// "确认" records the limit the same way the cancel button does, then closes.
				Log.e(LimitDialog.logTag, "请设置回调 充值的时候");
				if (moneyLimit != -1 && moneyLimitPeriod != -1) {
					LimitUtils.getInstance().setLimitMoney(moneyLimit,
							moneyLimitPeriod);
				}
				dismiss();
			} else {
				dismiss();
			}
		}
	}

	/**
	 * 判断是否走的是渠道实名
	 */
	private static boolean isChannelVerify() {
		SharedPreferences sharedPreferences = LimitUtils.getInstance().getSP();
		// The key is read as spelled. A missing value defaults to false, which selects the ID-card
		// path.
		boolean isVerfy = sharedPreferences.getBoolean("isChannelVerfy", false);
		Log.e(LimitDialog.logTag, "是否走渠道实名 " + isVerfy);
		return isVerfy;
	}

	private static Drawable loadDrawable(Context context, String drawableName) {
		Drawable drawable = null;
		String packageName = context.getPackageName();
		try {
			Resources resources = context.getResources();
			// getIdentifier returns 0 for a missing name. getDrawable(0) then throws
			// Resources.NotFoundException, which is caught, so null is returned.
			int drawableId = resources.getIdentifier(drawableName, "drawable",
					packageName);
			drawable = resources.getDrawable(drawableId);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "drawable:" + drawableName + "not found");
		}
		return drawable;
	}
}
