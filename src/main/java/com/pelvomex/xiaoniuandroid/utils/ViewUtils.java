/*
 * Static UI helpers used across screens: toasts and NiuDialog dialogs, required-field checks on
 * NiuItem forms, status labels, star ratings, badges, and intents for contacts, publishing, SMS,
 * download and sharing. A dialog shown through showNiuDialog is held in NiuApplication as the
 * current dialog, and its dismiss listener clears that reference. Status labels map a status code
 * to text through string arrays whose entries have the form code|text. Each string array is paired
 * by index with one of the colour arrays declared at the top.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddCircleMsgActivity;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamAddActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.BadgeView;

import java.util.ArrayList;

/**
 * 界面工具：提示、对话框、表单校验、状态显示、分享等
 */
public class ViewUtils {

	// 与 strings_utils 中各状态数组一一对应的颜色
	private static final int[] GOODS_STATUS_COLOR = { R.color.flag_blue, R.color.flag_green, R.color.flag_gray,
			R.color.flag_gray, R.color.flag_gray };
	private static final int[] ORDER_STATUS_COLOR = { R.color.flag_yellow, R.color.flag_blue, R.color.flag_green,
			R.color.flag_red, R.color.flag_gray, R.color.flag_gray };
	/**
	 * displayStatus reads this array at the matching string's index, so a new status needs a
	 * colour at the same position.
	 */
	private static final int[] DISPATCH_STATUS_COLOR = { R.color.flag_yellow, R.color.flag_blue, R.color.flag_purple,
			R.color.flag_green, R.color.flag_gray, R.color.flag_red, R.color.flag_red };

	/* ---------------- 提示与对话框 ---------------- */

	public static void alertMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 显示后台返回的失败信息 body.content；body 为空表示连接失败
	public static void alertMessage(Context context, JsonObject body) {
		String msg;
		if (body == null) {
			msg = context.getString(R.string.utils_network_error);
		} else {
			JsonElement content = body.get("content");
			// A content field that is absent, or is an object or array, falls back to the generic
			// request-failed text.
			msg = content != null && content.isJsonPrimitive() ? content.getAsString()
					: context.getString(R.string.utils_request_failed);
		}
		alertMessage(context, msg);
	}

	public static void alertMessage(Fragment fragment, JsonObject body) {
		// A fragment without an activity drops the message instead of using a null context.
		if (fragment.getActivity() != null)
			alertMessage(fragment.getActivity(), body);
	}

	// 确认框：确定执行 okListener（由它关闭对话框），取消关闭
	public static NiuDialog alertMessage(Context context, String msg, View.OnClickListener okListener, boolean cancelable) {
		// The cancel button gets text but no listener, so NiuDialog makes it dismiss itself. The
		// dialog is returned so the caller can also close it.
		return showNiuDialog(context, context.getString(R.string.title_dialog), msg, okListener,
				context.getString(R.string.msg_btn_ok), null, context.getString(R.string.msg_btn_cancel), cancelable);
	}

	// 提示框：buttons 为 1 时只有确定，否则另有取消；按钮都只关闭对话框
	public static NiuDialog alertMessage(Context context, String msg, int buttons, boolean cancelable) {
		// The listener closes whichever dialog NiuApplication holds at click time, which is this
		// one unless another was shown after it.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NiuApplication.getInstance().getNiuDialog().dismiss();
				NiuApplication.getInstance().setNiuDialog(null);
			}
		};
		// With buttons == 1 the other button gets neither text nor listener, so NiuDialog hides
		// it. With buttons == 2, OK and Cancel are both shown and both just close the dialog.
		return showNiuDialog(context, context.getString(R.string.title_dialog), msg, close,
				context.getString(R.string.msg_btn_ok), null, buttons == 1 ? null : context.getString(R.string.msg_btn_cancel),
				cancelable);
	}

	// 显示全局对话框，存入 NiuApplication 以便各按钮关闭
	public static NiuDialog showNiuDialog(Context context, String title, String msg, View.OnClickListener okListener,
			String okText, View.OnClickListener otherListener, String otherText, boolean cancelable) {
		final NiuDialog niuDialog = new NiuDialog(context, title, msg, okListener, okText, otherListener, otherText, cancelable);
		// The dialog is stored before show, so click listeners that look it up find it.
		NiuApplication.getInstance().setNiuDialog(niuDialog);
		// 关闭后释放全局引用，下一个对话框才能弹出
		niuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The identity check stops a late dismiss of an older dialog from clearing a newer
				// one that replaced it.
				if (NiuApplication.getInstance().getNiuDialog() == niuDialog)
					NiuApplication.getInstance().setNiuDialog(null);
			}
		});
		niuDialog.show();
		return niuDialog;
	}

	/* ---------------- 输入 ---------------- */

	// 检查界面上可见的必填项（NiuItem 显示了必填标记）是否为空，空的标红并提示第一个
	public static boolean doVerify(Activity activity) {
		ArrayList<NiuItem> empty = new ArrayList<NiuItem>();
		// The scan starts from the decor view, so NiuItems in any nested container of the window
		// are checked.
		collectEmpty(activity.getWindow().getDecorView(), empty);
		if (empty.size() == 0)
			return true;
		// Only the first empty item in layout order is named, using its label text. Every empty
		// item is still marked red.
		alertMessage(activity, activity.getString(R.string.utils_input_required)
				+ ((TextView) empty.get(0)._desc).getText().toString().trim());
		return false;
	}

	private static void collectEmpty(View view, ArrayList<NiuItem> empty) {
		// A view that is INVISIBLE or GONE prunes its whole subtree, so required items in a hidden
		// section are neither checked nor recoloured.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof NiuItem) {
			NiuItem item = (NiuItem) view;
			// A row is required only when its must marker is visible. Rows without it are skipped
			// and keep their colour.
			View must = item.findViewById(R.id.niu_item_must);
			if (must != null && must.getVisibility() == View.VISIBLE) {
				// An editable row is empty when its input is blank after trimming, so three spaces
				// count as empty. A read-only row is empty only when both the content and the
				// extra content are empty.
				boolean isEmpty = item._edit.getVisibility() == View.VISIBLE ? item.getEditContent().trim().length() == 0
						: TextUtils.isEmpty(item.getContentText()) && TextUtils.isEmpty(item.getExtContentText());
				if (isEmpty) {
					item.showInputWarn();
					empty.add(item);
				} else {
					// This resets earlier warnings, so a field fixed since the last check returns
					// to its normal colour.
					item.showInputOK();
				}
			}
		} else if (view instanceof ViewGroup) {
			// Only non-NiuItem containers are searched, so views nested inside a NiuItem are never
			// visited.
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectEmpty(group.getChildAt(i), empty);
		}
	}

	public static void closeInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, and nothing is hidden.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void ShowInputMethod(EditText editText) {
		// Focus is requested first because the soft keyboard is shown for the focused view.
		// SHOW_IMPLICIT makes this only an implicit request.
		editText.requestFocus();
		((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}

	/* ---------------- 显示 ---------------- */

	// 在 after 后面插入一行 NiuItem
	public static View appendNiuItem(Context context, View after, String content, String desc, String extContent) {
		NiuItem item = new NiuItem(context);
		// A null content leaves the new row's default content untouched. desc and extContent are
		// applied as given.
		if (content != null)
			item.setContent(content);
		item.setDesc(desc);
		item.setExtContent(extContent);
		ViewGroup parent = (ViewGroup) after.getParent();
		// after must already have a ViewGroup parent. Each call inserts directly below after, so
		// calling with A and then B on the same anchor places B above A.
		parent.addView(item, parent.indexOfChild(after) + 1);
		return item;
	}

	// 列表底部：1 加载中，2 没有更多，5 点击加载更多
	public static void displayFooterText(int type, TextView footer) {
		// Any other type, such as 3 or 4, leaves the footer text unchanged.
		switch (type) {
		case 1:
			footer.setText(R.string.utils_footer_loading);
			break;
		case 2:
			footer.setText(R.string.utils_footer_no_more);
			break;
		case 5:
			footer.setText(R.string.utils_footer_more);
			break;
		}
	}

	// 状态标签：文字白色，底色区分状态
	private static void setStatus(View view, String text, int colorRes) {
		view.setVisibility(View.VISIBLE);
		view.setBackgroundColor(view.getResources().getColor(colorRes));
		// Views that are not TextViews still get the background colour but no text.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			((TextView) view).setTextColor(Color.WHITE);
		}
	}

	private static void displayStatus(View view, int arrayId, int[] colors, String status) {
		String[] items = view.getResources().getStringArray(arrayId);
		for (int i = 0; i < items.length; i++) {
			// Entries are matched on the code followed by a bar, so status 1 matches 1|text but
			// not 10|text. The text after the bar is shown.
			if (items[i].startsWith(status + "|")) {
				setStatus(view, items[i].substring(status.length() + 1), colors[i]);
				return;
			}
		}
		// A status that matches no entry hides the label.
		view.setVisibility(View.GONE);
	}

	public static void displayDispatchStatus(View view, String status) {
		displayStatus(view, R.array.utils_dispatch_status, DISPATCH_STATUS_COLOR, status);
	}

	public static void displayOrderStatus(View view, String status) {
		displayStatus(view, R.array.utils_order_status, ORDER_STATUS_COLOR, status);
	}

	// 货主看自己的货源：报价中时显示报价人数，其余显示状态
	public static void displayGoodsQuoteOrStatus(View view, Integer quotationCount, String goodsStatus) {
		// The code is compared without regard to case. Every other code goes through the goods
		// status array.
		if ("2131000".equalsIgnoreCase(goodsStatus)) {
			// A null count is treated like zero.
			if (quotationCount != null && quotationCount > 0)
				setStatus(view, view.getResources().getString(R.string.utils_quote_count, quotationCount), R.color.flag_red);
			else
				setStatus(view, view.getResources().getString(R.string.utils_quote_none), R.color.flag_gray);
		} else {
			displayStatus(view, R.array.utils_goods_status, GOODS_STATUS_COLOR, goodsStatus);
		}
	}

	public static void displayVehicleStatus(View view, boolean isFree) {
		setStatus(view, view.getResources().getString(isFree ? R.string.utils_vehicle_free : R.string.utils_vehicle_busy),
				isFree ? R.color.flag_green : R.color.flag_gray);
	}

	// 实名认证标志
	public static void displayRealname(View view, boolean isRealname) {
		view.setVisibility(isRealname ? View.VISIBLE : View.GONE);
	}

	// 执行进度（0-100）
	public static void displayPercent(View view, Double percent) {
		// A null percent shows as 0. A ProgressBar gets the value truncated, so 45.9 becomes 45.
		double value = percent == null ? 0 : percent;
		if (view instanceof ProgressBar)
			((ProgressBar) view).setProgress((int) value);
		else if (view instanceof TextView)
			((TextView) view).setText(view.getResources().getString(R.string.utils_percent,
					DisplayUtils.subZeroAndDot(String.valueOf(value))));
	}

	// 列表行的货物名称与运量
	public static void displayCargoAmount(View itemView, ArrayList<CargoInfo> arrCargoInfo, int bizType, boolean bZero) {
		// Each row view is optional in the layout and is skipped when absent. The third argument
		// to getAmountDesc is 1 for the name row and 2 for the amount row.
		TextView name = (TextView) itemView.findViewById(R.id.CargoName);
		if (name != null)
			name.setText(DispalyCarName(DisplayUtils.getAmountDesc(arrCargoInfo, bizType, 1, bZero)));
		TextView amount = (TextView) itemView.findViewById(R.id.CargoAmount);
		if (amount != null)
			amount.setText(DisplayUtils.getAmountDesc(arrCargoInfo, bizType, 2, bZero));
	}

	// 评分：RatingInfo.star_1..star_5 或 1-5 的数字，其他为 0
	public static int displayStar(String score) {
		if (TextUtils.isEmpty(score))
			return 0;
		String[] stars = { RatingInfo.star_1, RatingInfo.star_2, RatingInfo.star_3, RatingInfo.star_4, RatingInfo.star_5 };
		for (int i = 0; i < stars.length; i++) {
			// Either the constant or its digit matches, so both star_3 and "3" give 3. Anything
			// else, such as "6", gives 0.
			if (stars[i].equals(score) || String.valueOf(i + 1).equals(score))
				return i + 1;
		}
		return 0;
	}

	public static void displayStarImg(View view, String score) {
		displayStarImgByInt(view, displayStar(score));
	}

	// RatingBar 设星数，TextView 显示实心与空心星，ImageView 设图片 level
	public static void displayStarImgByInt(View view, int star) {
		// Clamping keeps the substrings in range. For example 3 gives ★★★☆☆, and 7 is shown as 5.
		star = Math.max(0, Math.min(5, star));
		if (view instanceof RatingBar) {
			((RatingBar) view).setRating(star);
		} else if (view instanceof TextView) {
			((TextView) view).setText("★★★★★".substring(0, star) + "☆☆☆☆☆".substring(star));
			((TextView) view).setTextColor(view.getResources().getColor(R.color.flag_yellow));
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageLevel(star);
		}
	}

	// 多个名称（空白分隔）以 "、" 连接
	public static String DispalyCarName(String names) {
		if (names == null)
			return "";
		// Trimming first avoids an empty leading piece, so " A  B " becomes A、B. An empty string
		// stays empty.
		return TextUtils.join("、", names.trim().split("\\s+"));
	}

	// 调度照片类型：由上传它的服务决定，607 提货，609 签收
	public static String showPhotoType(Context context, int bizType) {
		// Any other code, including 0, gets the generic label.
		return context.getString(bizType == 607 ? R.string.utils_photo_pickup
				: bizType == 609 ? R.string.utils_photo_signed : R.string.utils_photo_other);
	}

	// 头像上的角标：同一目标复用一个，text 为空时隐藏
	public static BadgeView getBadgeV(Context context, View target, String text) {
		BadgeView badge = null;
		// An existing BadgeView among the target's siblings is reused, and when there are several
		// the last one is taken. A target whose parent is not a FrameLayout always gets a new
		// badge.
		if (target.getParent() instanceof FrameLayout) {
			ViewGroup box = (ViewGroup) target.getParent();
			for (int i = 0; i < box.getChildCount(); i++) {
				if (box.getChildAt(i) instanceof BadgeView)
					badge = (BadgeView) box.getChildAt(i);
			}
		}
		if (badge == null) {
			// Colour and text size are set only on a new badge. A reused badge keeps its current
			// settings.
			badge = new BadgeView(context, target);
			badge.setBackgroundColor(context.getResources().getColor(R.color.flag_red));
			badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}
		if (TextUtils.isEmpty(text)) {
			badge.hide();
		} else {
			badge.setText(text);
			badge.show();
		}
		return badge;
	}

	/* ---------------- 跳转与分享 ---------------- */

	// 生意圈加好友
	public static void addCircleFriend(Context context, String userID) {
		Intent intent = new Intent(context, AddContactVerifyActivity.class);
		// The id is lowercased before it is passed on, so mixed-case ids arrive in lower case.
		intent.putExtra("userId", userID.toLowerCase());
		context.startActivity(intent);
	}

	// 选择实名或匿名后发布生意圈，发布成功回到请求 1
	public static void showAddCircleMsgDialog(final Activity activity) {
		String[] items = { activity.getString(R.string.utils_circle_real_name),
				activity.getString(R.string.utils_circle_anonymous) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, AddCircleMsgActivity.class);
				// Item 0 is the real-name choice and item 1 the anonymous one, so which == 1 sets
				// isAnonymous.
				intent.putExtra("isAnonymous", which == 1);
				activity.startActivityForResult(intent, 1);
			}
		}).show();
	}

	public static void toAddVehicleTeamActivity(Activity activity) {
		// The result arrives with request code 1.
		activity.startActivityForResult(new Intent(activity, VehicleTeamAddActivity.class), 1);
	}

	// 用短信应用给 number 发 content，结果回到请求 11011
	public static void sendSMS(Activity activity, String number, String content) {
		// The smsto uri fills in the recipient, and sms_body fills in the message text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", content);
		activity.startActivityForResult(intent, 11011);
	}

	// 下载页：后台地址所在主机的 /download
	private static String getDownloadPage(Context context) {
		Uri server = Uri.parse(AppConfig.getAppConfig(context).getServerUrl());
		return server.getScheme() + "://" + server.getEncodedAuthority() + "/download";
	}

	public static void getDownloadUrl(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDownloadPage(activity))));
	}

	// 分享下载地址邀请好友
	public static void toShartWX(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The download page is passed as the format argument of utils_share_text.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.utils_share_text, getDownloadPage(activity)));
		// The chooser lists the apps that accept plain text.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.utils_share_title)));
	}

	// 在对话框中显示 url 处的二维码图片
	public static void showMyQrCode(Activity activity, String url) {
		// An empty url shows a toast instead of an empty dialog.
		if (TextUtils.isEmpty(url)) {
			alertMessage(activity, activity.getString(R.string.utils_no_qr_code));
			return;
		}
		ImageView imageView = new ImageView(activity);
		// Loading is asynchronous, so the dialog appears at once and the image fills in when it
		// arrives.
		ImageLoader.getInstance().displayImage(url, imageView);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(imageView);
		// Touching outside the image closes the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
