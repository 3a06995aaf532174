/*
 * Builds a shareable poster and lets the user send it as a JPEG. The user profile is taken from
 * preferences or, failing that, fetched over the network. Glide then loads the QR code image,
 * which is scaled and drawn onto a bundled background together with the user's name and invite
 * code. The result is kept in the bitmap field and shown in the ImageView. The title bar's share
 * button checks the storage permission, writes that bitmap to a file on a background task and
 * passes the file to StringUtils2.shareLocal. mDatas must be set before drawBg runs, because
 * drawName reads it. Sharing before the poster exists only shows a failure toast.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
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

public class ShareQRCodeActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, ShareInterface {
    /**
     * initUi reads the QR code reference back under this key, and drawBg turns it into a URL with
     * UrlUtils.getImageUrl.
     */
    private final static String KEY_QR_CODE = "qrCode";
    private String shareQrcode;
    private ImageView imageView;
    private TextView tvEdit;

    private UserInfoEntity mDatas;
    /**
     * Holds the composed poster. createFinalBitmap sets it and doShareImage reads it. While it is
     * null or recycled, sharing ends with a failure toast.
     */
    private Bitmap bitmap;
    private static final float LEFT_START = 100;
    private static final float TOP_START = 100;


    public static void startActivity(Context ctx, String qrCode) {
        Intent intent = new Intent(ctx, ShareQRCodeActivity.class);
        intent.putExtra(KEY_QR_CODE, qrCode);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        // The layout passed here must contain shareQRCodeView, which initUi looks up. The title
        // bar is built first, so tvEdit is bound before the content appears.
        showContentView(R.layout.activity_share_qr_code, this);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void initUi() {
        imageView = (ImageView) findViewById(R.id.shareQRCodeView);
        shareQrcode = getIntent().getStringExtra(KEY_QR_CODE);
        // This dialog is dismissed when a fetched profile does not parse, on the Glide failure
        // path, on the recycled-bitmap and Error paths in createFinalBitmap, and at the end of
        // drawName.
        showLoadingDialog();
        initUserInfo();
    }

    /**
     * Cached profile data wins, and the network is used only when the cache is empty or does not
     * parse. Either way drawBg is reached only with a non-null mDatas, which drawName later needs.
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
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... voids) {

                Request request = new Request(mContext);

                try {
                    String jsonRequest = new Gson().toJson(request);
                    // syncPost blocks the worker thread. Any exception here is only printed, and
                    // null goes on to onPostExecute.
                    return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), jsonRequest, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                // A true result from responseFilter ends the callback before anything is cached or
                // drawn.
                if (responseFilter(response))
                    return;

                // The raw response is cached before it is parsed, so text that does not parse is
                // still stored. The next initUserInfo call then fails to parse it and fetches
                // again.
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
        // preload() binds the request to no view, so the loaded bitmap arrives only through the
        // listener. Returning false from both callbacks leaves Glide's default handling in place.
        Glide.with(this)
                .load(UrlUtils.getImageUrl(shareQrcode))
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        dismissLoadingDialog();
                        showToast("加载分享二维码失败,请检查网络");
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

    /**
     * The QR code is scaled to 350x350 and drawn onto a mutable copy of the background. If
     * decoding or copying throws an Error, such as running out of memory, the loading dialog is
     * dismissed, a failure toast is shown, and nothing is drawn.
     */
    private void createFinalBitmap(Bitmap resBitmap) {
        // A recycled resource can no longer be scaled or drawn, so this path stops with the dialog
        // closed.
        if (resBitmap.isRecycled()) {
            BaseToast.showToast("二维码已失效");
            dismissLoadingDialog();
            return;
        }
        //二维码
        Bitmap qrCodeBitmap = Bitmap.createScaledBitmap(resBitmap, 350, 350, true);
        //背景
        try {
            // Canvas needs a mutable bitmap, hence copy(..., true). RGB_565 takes 2 bytes per
            // pixel instead of 4 for ARGB_8888, which halves memory but drops alpha.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_share_qrcode)
                    .copy(Bitmap.Config.RGB_565, true);
        } catch (Error error) {
            error.printStackTrace();
            System.gc();
            dismissLoadingDialog();
            BaseToast.showToast("生成分享二维码失败,请稍后重试");
            return;
        }
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // The QR code's top-left corner sits at pixel (790, 1700). At 350x350 it covers x 790
            // to 1140 and y 1700 to 2050, so the background must reach that far for the code to
            // appear whole.
            canvas.drawBitmap(qrCodeBitmap, 790.0F, 1700.0F, null);
            if (!qrCodeBitmap.isRecycled()) {
                // The scaled copy's pixels are already in bitmap at this point, so its memory is
                // released here.
                qrCodeBitmap.recycle();
            }
            //用户名
            drawName(canvas);
        }
    }

    /**
     * Coordinates are text baselines. The name is drawn at 50px bold with its baseline at y=150.
     * The invite code is drawn at 40px with its baseline 80px lower, at y=230, and both start at
     * x=435.
     */
    private void drawName(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.mainColor));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(50.0F);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        canvas.drawText(mDatas.getName(), 435.0F, 150.0F, paint);
        if (StringUtils2.isNotEmpty(mDatas.getInviteCode())) {
            paint.setTextSize(40.0F);
            // A null typeface drops the bold set for the name, so the invite line uses the default
            // face.
            paint.setTypeface(null);
            canvas.drawText("邀请码：" + mDatas.getInviteCode(), 435.0F, 230.0F, paint);
        }
        canvas.save();
        // This is the only place the poster is shown, and it is the success end of the loading
        // dialog begun in initUi.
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
        // The right-hand text is the sole view that uses this activity as its click listener,
        // which is why onClick never checks v.
        tvEdit.setOnClickListener(this);

        ((TextView) mTopBar.findViewById(R.id.tv_title_name)).setText("我的分享二维码");

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareQRCodeActivity.this.finish();
            }
        });
        return mTopBar;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View v) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // From API 23 storage access is a runtime permission; below it, the permission is granted
        // at install and sharing proceeds at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                doShareImage();
            } else {
                // Request code 1 is the one handled by case 1 in onRequestPermissionsResult.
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
                // An empty result array, which Android delivers when the request is interrupted,
                // is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doShareImage();
                } else {
                    BaseToast.showToast("分享需要存储权限，请允许");
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doShareImage() {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread, so the dialog is up before the file is
                // written.
                showLoadingDialog();
            }

            @Override
            protected File doInBackground(Void... voids) {
                File returnFile = null;
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A fixed name at the storage root means every share overwrites the previous
                    // file.
                    File file = new File(Environment.getExternalStorageDirectory(), "share.jpg");
                    OutputStream stream = null;
                    try {
                        stream = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG setting. Because the background copy is
                        // RGB_565, no alpha is lost in the conversion.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();

                        // The file handed to the share call is the one returned here, not the one
                        // just written. If this throws, returnFile stays null and the user sees
                        // the failure toast.
                        returnFile = StringUtils2.saveImageFileForUpload(file);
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
                }
                return returnFile;
            }

            @Override
            protected void onPostExecute(File file) {
                dismissLoadingDialog();
                // A null file covers three cases: no usable bitmap, a failed write, or a null
                // result from saveImageFileForUpload.
                if (file != null) {
                    //正常分享图片
                    StringUtils2.shareLocal(mContext,
                            Uri.fromFile(file),
                            "image/jpeg",
                            "美丽一测分享二维码",
                            "您的好友邀请您下载使用美丽一测app，快来体验吧！");
                } else {
                    BaseToast.showToast("生成分享二维码失败,请稍后重试");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a ShareEntity whose imgUrl doubles as its shareUrl and opens ShareDialog with this
     * activity as the ShareInterface callback.
     */
    private void share() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = "美丽一测分享二维码";
        shareEntity.imgUrl = UrlUtils.getImageUrl(shareQrcode);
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
