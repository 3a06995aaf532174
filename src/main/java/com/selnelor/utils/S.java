/*
 * Static helpers with no state beyond two constants, grouped by task: emptiness checks, setting
 * and reading TextView text by id, price and date formatting and parsing, colouring keyword
 * matches in a SpannableString, a scale animation and the box of a fit-centred image, sniffing and
 * shrinking image files, turning a Uri into a path, intents that install, share or dial, and
 * reading a manifest meta-data value.
 */
package com.selnelor.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.ui.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的小工具：判空、设置和读取文字、价格和时间格式、图片和文件处理
 */
public class S {

	private static final String DEFAULT_SEARCH_COLOR = "#D43C33";

	/**
	 * FileProvider.getUriForFile needs this to match the authority of a provider declared in the
	 * manifest whose paths cover the apk.
	 */
	private static final String FILE_PROVIDER = "com.selnelor.fileprovider";

	/**
	 * Null counts as empty here and in the collection overload.
	 */
	public static boolean isNotEmpty(CharSequence text) {
		return !TextUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	public static int dp2px(Context context, float dp) {
		return DimenUtils.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		return DimenUtils.getStatusBarHeight(context);
	}

	/**
	 * The id must name a TextView or subclass, such as a Button or EditText, in the activity's
	 * content; the cast is the only check.
	 */
	public static void setText(Activity activity, int id, CharSequence text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void setText(View view, int id, CharSequence text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	public static void setText(BaseFragment fragment, int id, CharSequence text) {
		// 在 onCreateView 返回之前 getView() 还是 null，所以从 BaseFragment 自己的布局里找
		((TextView) fragment.findViewById(id)).setText(text);
	}

	public static String getText(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String getText(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * 价格，保留两位小数，如 ¥12.50
	 */
	public static String getPriceString(double price) {
		// %.2f rounds to two places and Locale.CHINA keeps the dot separator: 12.5 gives ¥12.50,
		// 3.456 gives ¥3.46.
		return "¥" + String.format(Locale.CHINA, "%.2f", price);
	}

	public static String getPriceString(String price) {
		try {
			return getPriceString(Double.parseDouble(price));
		} catch (Exception e) {
			// Null or non-numeric text lands here and shows ¥0.00.
			return getPriceString(0d);
		}
	}

	public static String getTimeString(Date date, String pattern) {
		// A new formatter per call, as SimpleDateFormat keeps mutable state and is not safe to
		// share across threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 按 pattern 解析时间，解析不了时为 0
	 */
	public static long getTimeMillis(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			// Parsed in the device's default time zone, so the same text gives different millis in
			// different zones.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 把 text 里的 key 设为默认的红色
	 */
	public static SpannableString getSearchText(String text, String key) {
		return getSearchText(text, key, DEFAULT_SEARCH_COLOR);
	}

	/**
	 * 把 text 里每处 key 设为 color（如 "#0000ff"）
	 */
	public static SpannableString getSearchText(String text, String key, String color) {
		// Null text becomes an empty span; an unknown colour string makes Color.parseColor throw
		// IllegalArgumentException.
		SpannableString span = new SpannableString(text == null ? "" : text);
		colorKey(span, key, Color.parseColor(color));
		return span;
	}

	/**
	 * 把 text 里每个 key 都设为 color
	 */
	public static SpannableString getSearchText(String text, String color, String... keys) {
		// Colour comes before the keys here; a call with exactly three strings resolves to the
		// key-then-colour overload instead, so one key must be passed in an array.
		SpannableString span = new SpannableString(text == null ? "" : text);
		// Null keys leave the text uncoloured; the colour is parsed once for all keys.
		if (keys != null) {
			int value = Color.parseColor(color);
			for (String key : keys) {
				colorKey(span, key, value);
			}
		}
		return span;
	}

	private static void colorKey(SpannableString span, String key, int color) {
		// An empty key would match at the same index forever, since the search would never
		// advance.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		String text = span.toString();
		int index = text.indexOf(key);
		while (index >= 0) {
			span.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching resumes after each match, so matches never overlap: key aa in aaaa colours
			// 0 to 2 and 2 to 4, in aaa only 0 to 2.
			index = text.indexOf(key, index + key.length());
		}
	}

	/**
	 * 给文字加删除线（原价）
	 */
	public static void setDeleteTextStyle(TextView textView) {
		// Or-ing into the current flags keeps those already set on the paint.
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 点赞的放大再缩小动画，由调用者 start
	 */
	public static AnimatorSet largeAndSamllAnimatorSet(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f, 1f));
		set.setDuration(300);
		return set;
	}

	/**
	 * fitCenter 显示时图片在 ImageView 里实际占的宽高
	 */
	public static int[] getFitCenterImageSize(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		// Sizes are of the content box inside the padding, so they are 0 or negative before the
		// view is laid out.
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// A drawable without an intrinsic size, such as a plain colour, gets the whole content
			// box.
			return new int[]{viewWidth, viewHeight};
		}
		// The smaller ratio makes the image fit both ways: 600 by 300 in a 300 by 200 box scales
		// by 0.5 to 300 by 150.
		float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
				(float) viewHeight / drawable.getIntrinsicHeight());
		return new int[]{Math.round(drawable.getIntrinsicWidth() * scale),
				Math.round(drawable.getIntrinsicHeight() * scale)};
	}

	/**
	 * fitCenter 显示时图片在屏幕上的区域（窗口坐标）
	 */
	public static void getFitCenterImageRect(ImageView imageView, Rect bound) {
		int[] size = getFitCenterImageSize(imageView);
		int[] location = new int[2];
		imageView.getLocationInWindow(location);
		int contentWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int contentHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// The image is centred in the content box: that example at window point 0,100 with no
		// padding gives top 125 and bottom 275.
		bound.left = location[0] + imageView.getPaddingLeft() + (contentWidth - size[0]) / 2;
		bound.top = location[1] + imageView.getPaddingTop() + (contentHeight - size[1]) / 2;
		bound.right = bound.left + size[0];
		bound.bottom = bound.top + size[1];
	}

	/**
	 * 按文件头判断图片类型：jpg、png、gif、bmp、webp，其他为 ""
	 */
	public static String getImageType(File file) throws IOException {
		byte[] head = new byte[12];
		InputStream in = new FileInputStream(file);
		int len;
		try {
			// One read may return fewer than 12 bytes, and -1 for an empty file, so each branch
			// checks the count it needs; the stream closes even if read throws.
			len = in.read(head);
		} finally {
			in.close();
		}
		// The first matching branch wins; webp needs all 12 bytes because it checks positions 8
		// and 9.
		if (len >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
			return "jpg";
		} else if (len >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
			return "png";
		} else if (len >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
			return "gif";
		} else if (len >= 2 && head[0] == 'B' && head[1] == 'M') {
			return "bmp";
		} else if (len >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E') {
			return "webp";
		}
		return "";
	}

	/**
	 * 把图片缩到长边不超过 1280 并压成 jpg，存到照片缓存目录；无法解码时为 null
	 */
	public static File saveImageFileForUpload(File source) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), options);
		int sampleSize = 1;
		// Doubles while the long side divided by it exceeds 1280: 4000 by 3000 gives 4, about 1000
		// by 750. A failed bounds pass leaves -1, so the loop is skipped and the decode returns
		// null.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(PathUtils.getPhotoCache());
		if (!dir.exists() && !dir.mkdirs()) {
			// Falls back to the source file's folder when the cache folder is missing and cannot
			// be created.
			dir = source.getParentFile();
		}
		File out = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// JPEG quality 80; the finally block closes the stream and recycles the bitmap even if
			// writing fails, as the bitmap is never returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out;
	}

	/**
	 * 由 Uri 取本地文件路径，取不到时为 null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme or a file scheme already holds the path; schemes other than content
		// give null.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// The path comes from the DATA column of the first row, and stays null when there is
			// no row or no such column.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 安装 apk
	 */
	public static void install(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From Android N a file Uri given to another app throws FileUriExposedException, so a
		// FileProvider content Uri with a read grant is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 用系统分享发送本地文件
	 */
	public static void shareLocal(Context context, Uri uri, String type, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The read grant lets the receiving app open a content Uri; title serves as both subject
		// and chooser title.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, title);
		// Starting an activity from a non-Activity context requires NEW_TASK.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void startCall(Context context, String phone) {
		// ACTION_DIAL only fills in the dialer and places no call, so no call permission is
		// needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 渠道名，取自清单的 meta-data UMENG_CHANNEL
	 */
	public static String getChannel(Context context) {
		try {
			// Without GET_META_DATA the metaData bundle is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				if (channel != null) {
					// toString also covers a value stored as a number; a missing key, bundle or
					// package gives an empty string.
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
