/*
 * Produces a shareable poster from a downloaded image. As on the QR screen, the profile comes from
 * preferences or the network before drawBg runs. Here, though, Glide loads the URL passed in
 * as-is, and the result is copied into a mutable bitmap with one fixed line of text drawn on it.
 * The poster is kept in the bitmap field and shown in the ImageView. After the permission check,
 * the share button writes that bitmap to a JPEG in the calling thread and passes the written file
 * itself to StringUtils2.shareLocal.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.utils.StringUtils2;
import com.selnelor.utils.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareSkinTimesActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI,ShareInterface {
    /**
     * The extra under this key holds a URL that drawBg hands directly to Glide, with no UrlUtils
     * conversion.
     */
    private final static String KEY_IMAGE_URL = "imageUrl";
    private String imageUrl;
    private ImageView imageView;
    private TextView tvEdit;

    private UserInfoEntity mDatas;
    private Bitmap bitmap;
    private static final float LEFT_START = 100;
    private static final float TOP_START = 100;


    public static void startActivity(Context ctx, String shareUrl) {
        Intent intent = new Intent(ctx, ShareSkinTimesActivity.class);
        intent.putExtra(KEY_IMAGE_URL, shareUrl);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_share_qr_code, this);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void initUi() {
        imageView = (ImageView) findViewById(R.id.shareQRCodeView);
        imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        // The dialog is closed at the end of drawName, on Glide failure, on a recycled resource,
        // or when a fetched profile does not parse.
        showLoadingDialog();
        initUserInfo();
    }

    /**
     * Cached profile data is tried first, and the network request runs only when the cache is
     * empty or does not parse into UserInfoEntity.
     */
    private void initUserInfo() {
        String spData = PrefManager.getInstance(mContext).getPersonalDate();
        if (StringUtils2.isNotEmpty(spData)) {
            mDatas = new GsonUtil<UserInfoEntity>() {
            }.deal(spData);
            if (mDatas != null) {
                drawBg();
            } else {
                getUserData();
            }
        } else {
            getUserData();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        // The pool executor keeps this fetch from waiting behind other AsyncTasks on the default
        // serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... voids) {

                Request request = new Request(mContext);

                try {
                    String jsonRequest = new Gson().toJson(request);
                    // syncPost blocks the worker thread. Any exception is printed and turns into a
                    // null response.
                    return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), jsonRequest, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                if (responseFilter(response))
                    return;

                // The response is stored before it is parsed, so an unparseable reply is cached
                // and causes another fetch on the next visit.
                PrefManager.getInstance(mContext).savePersonalDate(response);
                mDatas = new GsonUtil<UserInfoEntity>() {
                }.deal(response);

                // A screen left meanwhile is not drawn: Glide refuses a destroyed activity.
                if (mDatas != null && !isDestroyed()) {
                    drawBg();
                } else {
                    dismissLoadingDialog();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void drawBg() {
        // preload() delivers the bitmap only to the listener below. Both callbacks return false,
        // leaving Glide's own handling in place.
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        dismissLoadingDialog();
                        showToast("加载分享海报失败,请检查网络");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        createFinalBitmap(resource);
                        return false;
                    }
                })
                .preload();
    }

    private void createFinalBitmap(Bitmap resBitmap) {
        // A recycled bitmap cannot be copied, so this path ends with a toast and the dialog
        // dismissed.
        if (resBitmap.isRecycled()) {
            BaseToast.showToast("分享海报已失效");
            dismissLoadingDialog();
            return;
        }
        //背景
        bitmap = resBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The text is drawn into a mutable copy of the bitmap Glide returned, so Glide's cached
        // or pooled bitmap is left untouched.
        Canvas canvas = new Canvas(bitmap);
        drawName(canvas);
    }

    private void drawName(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.mainColor));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(40.0F);
        // The text is one 40px line with its baseline at y=360, starting at x=150. It is not
        // wrapped, so anything past the bitmap's right edge is cut off.
        canvas.drawText("微信识别打开小程序，绑定推荐人后可获得免费测肤次数", 150.0F, 360.0F, paint);
        canvas.save();
        // Displaying the poster and dismissing the dialog mark the success end of the flow started
        // in initUi.
        imageView.setImageBitmap(bitmap);
        dismissLoadingDialog();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View mTopBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) mTopBar.findViewById(R.id.page_back_arrow);
        tvEdit = (TextView) mTopBar.findViewById(R.id.tv_right_text);

        //设置右边按钮
        tvEdit.setText("分享");
        tvEdit.setVisibility(View.VISIBLE);
        // This text view is the only view wired to this activity's onClick.
        tvEdit.setOnClickListener(this);

        ((TextView) mTopBar.findViewById(R.id.tv_title_name)).setText("转赠分享");

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSkinTimesActivity.this.finish();
            }
        });
        return mTopBar;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View v) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Below API 23 the storage permission is granted at install, so sharing starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                doShareImage();
            } else {
                // Request code 1 matches case 1 in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            doShareImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doShareImage();
                } else {
                    BaseToast.showToast("分享需要存储权限，请允许");
                }
                break;
        }
    }


    /**
     * Compresses, writes and shares in the calling thread, without a loading dialog. An exception
     * anywhere in that sequence is only printed, so the user sees no toast.
     */
    private void doShareImage() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // This name differs from the QR screen's share.jpg, so the two screens do not
            // overwrite each other's file. Each share here still replaces the previous
            // shareSkinTimes.jpg.
            File file = new File(Environment.getExternalStorageDirectory(), "shareSkinTimes.jpg");
            OutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // JPEG has no alpha channel, so any transparency in the ARGB_8888 copy is
                // flattened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();

                //正常分享图片
                StringUtils2.shareLocal(mContext,
                        Uri.fromFile(file),
                        "image/jpeg",
                        "美丽一测转赠分享",
                        "您的好友转赠您《美丽一测》免费测肤次数，快来体验吧！");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            BaseToast.showToast("生成分享二维码失败,请稍后重试");
        }
    }

    /**
     * Builds a ShareEntity from the image URL passed through UrlUtils.getImageUrl, reuses it as
     * the share link, and opens ShareDialog with this activity receiving the callbacks.
     */
    private void share() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = "美丽一测分享二维码";
        shareEntity.imgUrl = UrlUtils.getImageUrl(imageUrl);
        shareEntity.brief = "您的好友邀请您下载使用美丽一测app，快来体验吧！";
        shareEntity.shareUrl = shareEntity.imgUrl;

        new ShareDialog(this, shareEntity, this).show();
    }

    @Override
    public void shareSuccess(int platformCode, String platform) {
        BaseToast.showCenterToast(platform, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int platformCode, String platform) {
        BaseToast.showCenterToast(platform, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int platformCode, String platform) {
        BaseToast.showCenterToast(platform, BaseToast.ShowType.error);
    }
}
