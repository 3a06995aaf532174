/*
 * Builds a 900x1600 share poster from the user's profile, a QR code image, an optional
 * face-analysis result and a chosen background, shows it, and writes it to a JPEG for sharing.
 * preDraw drives a chain of loads: each load stores its bitmap in a field and calls preDraw again,
 * which starts the first step still missing, in the order user info, QR code, logo, avatar,
 * analysis image, then the background list. Only the background load's callback calls draw, which
 * paints every layer onto finalBitmap, and the background picker reruns just that last step. The
 * share button saves finalBitmap after a storage-permission check.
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.AIFaceInfo;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Serves as the share button's click listener, is passed as the InitUI callback to
 * showContentView, and receives share results that it shows as centered toasts.
 */
public class ShareAIFaceReportActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, ShareInterface {
    /**
     * Intent extra key shared by startActivity and initUi; the value is an image path that
     * UrlUtils.getImageUrl turns into the QR image URL.
     */
    private static final String KEY_QR_CODE = "qrCode";

    private static final float PAO_PAO_SIZE = 80;
    /**
     * Name and invite-code positions in poster pixels, with y values as text baselines; x=200
     * leaves 40 px after the avatar's right edge at 160.
     */
    private static final float NAME_LEFT = 200.0f;
    private static final float NAME_TOP = 80;
    private static final float CODE_LEFT = 200.0f;
    private static final float CODE_TOP = 145.0f;

    /**
     * Fixed size of finalBitmap; every coordinate below is in these pixels, whatever the screen
     * density.
     */
    private static final int REPORT_WIDTH = 900;
    private static final int REPORT_HEIGHT = 1600;

    /**
     * Avatar box, scaled to 120x120 and clipped to a circle at (40,40); HEAD_LEFT is also the left
     * margin of the QR caption and logo at the bottom.
     */
    private static final int HEAD_WIDTH = 120;
    private static final int HEAD_HEIGHT = 120;
    private static final int HEAD_LEFT = 40;
    private static final int HEAD_TOP = 40;
    private static final int LOGO_WIDTH = 60;

    /**
     * The QR code covers x 630..860 and y 1330..1560, so its right edge sits 40 px from the
     * poster's edge, the same margin the score is right-aligned to.
     */
    private static final int QR_CODE_WIDTH = 230;
    private static final int QR_CODE_HEIGHT = 230;
    private static final int QR_CODE_LEFT = 630;
    private static final int QR_CODE_TOP = 1330;

    private static final int CONTENT_PADDING = 40;//内容距离左右边距
    /**
     * Icon side for the action values that drawSingle shows largest; the other action values pass
     * 350.
     */
    private static final int TEST_IMAGE_SIZE = 400;

    private static final float NAME_TEXT_SIZE = 40;
    private static final float CODE_TEXT_SIZE = 30;
    /**
     * Text sizes are in poster pixels because each Paint draws straight onto the 900x1600 bitmap.
     */
    private static final float TOTAL_SCORE_TEXT_SIZE = 90;

    /**
     * Solid fill that draw uses when bitmapBg is null.
     */
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#aaaaff");
    private static final int NAME_COLOR = Color.parseColor("#ff7fb2");
    private static final int CODE_COLOR = NAME_COLOR;
    private static final int TOTAL_SCORE_TEXT_COLOR = Color.parseColor("#ffffff");

    private ImageView imageView;
    /**
     * The background picker (the RecyclerView), toggled by tapping the poster and hidden once a
     * background is chosen.
     */
    private View showView;
    private MyAdapter adapter;

    /**
     * shareQrcode comes from the intent, info from the application-wide shareInfo (null skips the
     * analysis image and the report content), and mDatas from cached preferences or the network.
     */
    private String shareQrcode;
    private AIFaceInfo info;
    private UserInfoEntity mDatas;
    /**
     * Each null field marks a step preDraw still has to run; bitmapBg is replaced on every
     * background choice, and finalBitmap is the rendered poster, rebuilt on each draw and the only
     * bitmap doShareImage writes.
     */
    private Bitmap bitmapBg, qrcodeBitmap, bitmapLogo, bitmapHead, bitmapTest, finalBitmap;
    private TextView tvEdit;

    /**
     * Static launcher that keeps the extra key private; no FLAG_ACTIVITY_NEW_TASK is set, so
     * mContext should be an activity.
     */
    public static void startActivity(Context mContext, String shareQrcode) {
        Intent intent = new Intent(mContext, ShareAIFaceReportActivity.class);
        intent.putExtra(KEY_QR_CODE, shareQrcode);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View titleBar = initTitleBar();
        setTitleView(titleBar);
        // this is passed as the InitUI callback, and initUi is where the load chain starts.
        showContentView(R.layout.activity_share_ai_face_report, this);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void initUi() {
        imageView = (ImageView) findViewById(R.id.drawView);

        // Read before preDraw runs below, because the chain needs the QR path and decides from
        // info whether to load the analysis image.
        shareQrcode = getIntent().getStringExtra(KEY_QR_CODE);
        info = MyApp.app.shareInfo;

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Gives each item 10 px on top, right and bottom but a left gap only to the first, so
        // neighbouring thumbnails sit 10 px apart instead of 20 while the row still starts 10 px
        // in.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 10;
                outRect.right = 10;
                outRect.bottom = 10;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 10;
                } else {
                    outRect.left = 0;
                }
            }
        });

        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        showView = recyclerView;

        // Starts the load chain; nothing is drawn until every step and one background load have
        // finished.
        preDraw();
    }

    /**
     * Each check starts at most one load and returns, and that load's callback calls preDraw
     * again, so the steps run strictly in this order. Example: with cached user info, the first
     * call requests the QR image; its callback re-enters, decodes the logo and requests the
     * avatar, and so on. A failed QR request shows a toast without calling back, so the chain
     * stops there and nothing is drawn.
     */
    private void preDraw() {

        if (mDatas == null) {
            initUserInfo();
            return;
        }

        if (qrcodeBitmap == null) {
            loadQrcodeBitmap();
            return;
        }

        // Decoded synchronously, before the avatar step, because the avatar and analysis-image
        // failure handlers substitute bitmapLogo and need it to exist already.
        if (bitmapLogo == null) {
            bitmapLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }

        if (bitmapHead == null) {
            loadHeadBitmap();
            return;
        }

        // Skipped when info is null, so a poster without a report needs no analysis image.
        if (info != null && bitmapTest == null) {
            loadTestBitmap();
            return;
        }

        // Reached only once every input above is present; the background URLs come from the user
        // info.
        onLoadFinish(mDatas.getSharePicList());
    }

    /**
     * Fills the picker with the background URLs, makes a tap on the poster toggle the picker, and
     * loads the first background, whose callback does the first draw. When the list is empty no
     * background is requested, draw never runs and finalBitmap stays null, so sharing shows the
     * failure toast.
     */
    private void onLoadFinish(List<String> shareBg) {
        adapter.setNewData(shareBg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isSelectShow()) {
                    hideSelect();
                } else {
                    showSelect();
                }
            }
        });

        if (S.isNotEmpty(shareBg)) {
            loadBgBitmap(shareBg.get(0));
        }
    }

    private void showSelect() {
        showView.setVisibility(View.VISIBLE);
    }

    private void hideSelect() {
        showView.setVisibility(View.GONE);
    }

    private boolean isSelectShow() {
        return showView.getVisibility() == View.VISIBLE;
    }

    /**
     * Paints the poster into a fresh finalBitmap in a fixed layer order (background, avatar, name
     * and invite code, QR block, report), so later layers cover earlier ones. RGB_565 has no
     * alpha, which suits an opaque poster saved as JPEG. Needs mDatas, bitmapHead, qrcodeBitmap
     * and bitmapLogo, which the load chain sets before any background can load.
     */
    private void draw() {
        // The previous poster is recycled first, so repeated background choices do not keep old
        // 900x1600 bitmaps alive.
        if (finalBitmap != null && !finalBitmap.isRecycled()) {
            finalBitmap.recycle();
        }

        finalBitmap = Bitmap.createBitmap(REPORT_WIDTH, REPORT_HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBitmap);
        if (bitmapBg == null) {
            canvas.drawColor(DEFAULT_BG_COLOR);
        } else {
            //以中心裁剪
            int bgWidth = bitmapBg.getWidth();
            int bgHeight = bitmapBg.getHeight();
            int bmWidth = finalBitmap.getWidth();
            int bmHeight = finalBitmap.getHeight();
            float xDeltal, yDeltal, scale;

            // Cross-multiplied aspect test with no division: true when the background is
            // relatively wider than 900:1600, so it is scaled to full height and its sides
            // cropped. Example: 1000x1000 gives 1,600,000 > 900,000, scale 1.6, scaled width 1600,
            // xDeltal -350; 900x2000 takes the else branch, scale 1.0, yDeltal -200.
            if (bgWidth * bmHeight > bmWidth * bgHeight) {
                scale = (float) bmHeight / bgHeight;
                xDeltal = (bmWidth - bgWidth * scale) * 0.5f;
                yDeltal = 0.0f;
            } else {
                scale = (float) bmWidth / bgWidth;
                xDeltal = 0.0f;
                yDeltal = (bmHeight - bgHeight * scale) * 0.5f;
            }

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // postTranslate applies after the scale, so the offsets are in poster pixels rather
            // than source pixels, rounded to whole pixels.
            matrix.postTranslate(Math.round(xDeltal), Math.round(yDeltal));
            canvas.drawBitmap(bitmapBg, matrix, null);
        }

        //绘制头像
        Bitmap headBitmap = Bitmap.createScaledBitmap(bitmapHead, HEAD_WIDTH, HEAD_HEIGHT, true);

        // Circular crop: the circle is painted first, then SRC_IN keeps avatar pixels only where
        // the circle has alpha, leaving transparent corners; this needs an alpha-capable buffer
        // such as ARGB_4444.
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);

        Bitmap circleBitmap = Bitmap.createBitmap(headBitmap.getWidth(), headBitmap.getWidth(), Bitmap.Config.ARGB_4444);
        Canvas canvasTemp = new Canvas(circleBitmap);
        canvasTemp.drawCircle(headBitmap.getWidth() / 2f, headBitmap.getWidth() / 2f, headBitmap.getWidth() / 2f, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Adds anti-aliasing and bitmap filtering to every paint used on this temporary canvas.
        canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvasTemp.drawBitmap(headBitmap, 0.0f, 0.0f, maskPaint);
        // A head that is 120x120 already (the logo on a 400dpi screen) comes back as itself and is
        // kept for the next redraw.
        if (headBitmap != bitmapHead) {
            headBitmap.recycle();
        }
        // The circle buffer is placed at (40,40) and recycled right away; it is rebuilt on every
        // draw.
        canvas.drawBitmap(circleBitmap, HEAD_LEFT, HEAD_TOP, null);
        circleBitmap.recycle();

        //绘制姓名和邀请码
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setTextSize(NAME_TEXT_SIZE);
        paint.setColor(Color.BLACK);
        // The same text is drawn twice, first black and offset by one pixel, then in color on top,
        // giving a 1-px drop shadow; the invite code, score and report titles use the same
        // pattern.
        canvas.drawText(mDatas.getName(), NAME_LEFT + 1, NAME_TOP + 1, paint);
        paint.setColor(NAME_COLOR);
        canvas.drawText(mDatas.getName(), NAME_LEFT, NAME_TOP, paint);

        // The invite line is drawn only when a code exists; setTypeface(null) resets the paint to
        // the default typeface first.
        if (S.isNotEmpty(mDatas.getInviteCode())) {
            paint.setTypeface(null);
            paint.setTextSize(CODE_TEXT_SIZE);

            paint.setColor(Color.BLACK);
            canvas.drawText("邀请码：" + mDatas.getInviteCode(), CODE_LEFT + 1, CODE_TOP + 1, paint);
            paint.setColor(CODE_COLOR);
            canvas.drawText("邀请码：" + mDatas.getInviteCode(), CODE_LEFT, CODE_TOP, paint);
        }

        //绘制二维码、logo、文本
        Bitmap codeBitmap = Bitmap.createScaledBitmap(qrcodeBitmap, QR_CODE_WIDTH, QR_CODE_HEIGHT, true);
        canvas.drawBitmap(codeBitmap, QR_CODE_LEFT, QR_CODE_TOP, null);
        if (codeBitmap != qrcodeBitmap) {
            codeBitmap.recycle();
        }

        paint.setColor(Color.BLACK);
        paint.setTextSize(CODE_TEXT_SIZE);
        // Caption baseline at 1410, 80 px below the QR top; the logo follows at y=1450, and its
        // label has its baseline at 1490 and starts at x=120 (40 + 60 + 20).
        canvas.drawText("识别二维码立即测肤", HEAD_LEFT, QR_CODE_TOP + 80, paint);

        // Scales a copy (a logo that is 60x60 already comes back as itself and is not recycled),
        // so bitmapLogo is kept for later redraws and as the head fallback.
        Bitmap logo = Bitmap.createScaledBitmap(bitmapLogo, LOGO_WIDTH, LOGO_WIDTH, true);
        canvas.drawBitmap(logo, HEAD_LEFT, QR_CODE_TOP + 120, null);
        if (logo != bitmapLogo) {
            logo.recycle();
        }
        // drawContent receives this same paint, so each of its blocks sets its own size and color.
        paint.setTextSize(20);
        canvas.drawText("美丽一测", HEAD_LEFT + LOGO_WIDTH + 20, QR_CODE_TOP + 160, paint);

        //绘制内容
        // With no shared report (e.g. cleared by the screen destroyed in a rotation), the poster
        // is drawn without it.
        if (info != null) {
            drawContent(paint, canvas);
        }

        // The ImageView gets the new poster only after every layer is painted.
        imageView.setImageBitmap(finalBitmap);
    }

    /**
     * Paints the report part: an optional score, an optional line with a value, then one layout
     * chosen by info.getAction(). It shares the caller's paint, so each block sets the size and
     * color it needs and resets the skew it changes.
     */
    private void drawContent(Paint paint, Canvas canvas) {

        //绘制总分
        if (info.getTotalScore() > 0) {
            String scoreStr = info.getTotalScore() + "分";
            paint.setTextSize(TOTAL_SCORE_TEXT_SIZE);
            int width = (int) paint.measureText(scoreStr);
            float startX = 860 - width;
            float startY = paint.getTextSize() + 40;

            paint.setColor(Color.BLACK);
            canvas.drawText(scoreStr, startX + 1, startY + 1, paint);
            paint.setColor(TOTAL_SCORE_TEXT_COLOR);
            canvas.drawText(scoreStr, startX, startY, paint);
        }

        //绘制数据结果
        if (S.isNotEmpty(info.getExceed())) {
            String test = info.getExceed();
            paint.setTextSize(40);
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setTextSize(70);
            // The negative skew slants the glyphs to the right like italics; it is reset to 0
            // below so the later text stands upright.
            paint.setTextSkewX(-0.3f);
            paint2.setTextSkewX(-0.3f);

            int width1 = (int) paint.measureText("科学证明：全国");
            int width2 = (int) paint2.measureText(test);
            int width3 = (int) paint.measureText("的人都没我漂亮!");
            float scrilTitleWidth = width1 + width2 + width3;
            float startX = (REPORT_WIDTH - scrilTitleWidth) / 2;

            // Only the middle value gets the 1-px black shadow; the prefix and suffix are plain
            // black, with the prefix's baseline at 280 and the suffix's at 281.
            paint2.setColor(Color.BLACK);
            canvas.drawText(test, startX + width1 + 1, 281, paint2);

            paint.setColor(Color.BLACK);
            paint2.setColor(NAME_COLOR);
            canvas.drawText("科学证明：全国", startX, 280, paint);
            canvas.drawText(test, startX + width1, 281, paint2);
            canvas.drawText("的人都没我漂亮!", startX + width1 + width2, 281, paint);
            paint.setTextSkewX(0);
            paint2.setTextSkewX(0);
        }

        // Each listed action value picks an icon and a size for drawSingle, 524287 picks the
        // eight-row table, and any other value falls back to the age icon at 350 px.
        switch (info.getAction()) {
            case 2:
            case 16:
            case 64:
            case 32768:
            case 65536: {
                drawSingle(paint, canvas, R.mipmap.image_bandian, info.getProjectName(), info.getResultString(), TEST_IMAGE_SIZE);
            }
            break;

            case 8:
            case 512: {
                drawSingle(paint, canvas, R.mipmap.image_fuzhi, info.getProjectName(), info.getResultString(), 350);
            }
            break;

            case 8192: {
                drawSingle(paint, canvas, R.mipmap.image_zhouwen, info.getProjectName(), info.getResultString(), 350);
            }
            break;

            case 131072: {
                drawSingle(paint, canvas, R.mipmap.image_heiyanquan, info.getProjectName(), info.getResultString(), 350);
            }
            break;

            case 524287: {

                // Titles and values pair by index and need equal length, since drawData indexes
                // values by titles.length; counts of zero or less show 无 instead of a number and
                // unit.
                String[] titles = {"肌肤年龄", "颜值", "肤质", "黑眼圈", "斑点", "皱纹", "粉刺", "毛孔"};
                String[] values = {info.getAgeResult() + "岁",
                        info.getAppearanceScore() + "分",
                        info.getSkinType(),
                        info.getDarkCircleResult(),
                        info.getSpotCount() > 0 ? info.getSpotCount() + "个" : "无",
                        info.getWrinkleCount() > 0 ? info.getWrinkleCount() + "条" : "无",
                        info.getAcneCount() > 0 ? info.getAcneCount() + "个" : "无",
                        info.getPoreCount() > 0 ? info.getPoreCount() + "个" : "无",
                };

                drawData(paint, canvas, titles, values);
            }
            break;

            default: {
                drawSingle(paint, canvas, R.mipmap.image_age, info.getProjectName(), info.getResultString(), 350);
            }
            break;
        }
    }


    /**
     * Draws an icon centered horizontally and 150 px above the vertical center, then a centered
     * title and result below it. Example with imageSize 400: the icon spans x 250..650 and y
     * 450..850, and a title 40 px tall gets its baseline at 850 + 40 + 50 = 940.
     */
    private void drawSingle(Paint paint, Canvas canvas, int resId, String title, String result, int imageSize) {
        // Decoded on every draw; createScaledBitmap then forces the exact square size whatever the
        // resource's density.
        Bitmap imageCore = BitmapFactory.decodeResource(getResources(), resId);
        imageCore = Bitmap.createScaledBitmap(imageCore, imageSize, imageSize, true);

        float leftImageUrl = (REPORT_WIDTH - imageCore.getWidth()) / 2f;
        float topImageUrl = (REPORT_HEIGHT - imageCore.getHeight()) / 2f - 150;
        canvas.drawBitmap(imageCore, leftImageUrl, topImageUrl, null);

        float startY = topImageUrl + imageCore.getHeight();
        paint.setTextSize(50);

        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);
        // REPORT_WIDTH / 2 is the integer 450; subtracting half the bounds width centers the text,
        // and since bounds measure ink, the centering follows the visible glyphs.
        float startX = REPORT_WIDTH / 2 - bounds.width() / 2f;
        float titleY = bounds.height() + startY + 50;

        paint.setColor(Color.BLACK);
        canvas.drawText(title, startX + 1, titleY + 1, paint);

        paint.setColor(NAME_COLOR);
        canvas.drawText(title, startX, titleY, paint);

        Rect bounds2 = new Rect();
        paint.getTextBounds(result, 0, result.length(), bounds2);
        startX = REPORT_WIDTH / 2 - bounds2.width() / 2f;
        // Measured from the icon's bottom, not from the title: twice the result's height plus 100,
        // so with 40-px text resultY = 850 + 80 + 100 = 1030, below a title at 940.
        float resultY = startY + bounds2.height() * 2 + 100;

        paint.setColor(Color.BLACK);
        canvas.drawText(result, startX + 1, resultY + 1, paint);

        paint.setColor(NAME_COLOR);
        canvas.drawText(result, startX, resultY, paint);
    }

    /**
     * Draws one 100-px row per title starting at y=360, each a semi-transparent black band inset
     * 40 px from both sides, with the title at x=65 and the value right-aligned to x=835. Eight
     * rows end at y=1160, above the QR block at 1330. The paint is left white with FILL style.
     */
    private void drawData(Paint paint, Canvas canvas, String[] titles, String[] values) {
        for (int i = 0; i < titles.length; i++) {

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#66000000"));
            canvas.drawRect(CONTENT_PADDING, 360 + i * 100, REPORT_WIDTH - CONTENT_PADDING, 360 + i * 100 + 100, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(36);
            Rect bounds = new Rect();
            paint.getTextBounds(titles[i], 0, titles[i].length(), bounds);
            // Row top plus half the row height plus half the text height centers the text
            // vertically; for row 0 with text 26 px tall, 360 + 50 + 13 = 423.
            float baseline = 360 + i * 100 + 100 / 2f + bounds.height() / 2f;
            canvas.drawText(titles[i], 25 + CONTENT_PADDING, baseline, paint);

            Rect bounds1 = new Rect();
            paint.getTextBounds(values[i], 0, values[i].length(), bounds1);
            // Subtracting the value's measured width makes its ink end at 900 - 40 - 25 = 835.
            canvas.drawText(values[i], REPORT_WIDTH - CONTENT_PADDING - 25 - bounds1.width(), baseline, paint);
        }
    }

    private void drawTestContent(Canvas canvas) {
        int targetWidth, targetHeight;
        if (bitmapTest.getWidth() <= bitmapTest.getHeight()) {
            float scale = bitmapTest.getWidth() / (TEST_IMAGE_SIZE * 1.0f);
            targetWidth = TEST_IMAGE_SIZE;
            targetHeight = (int) (bitmapTest.getHeight() / scale);
        } else {
            float scale = bitmapTest.getHeight() / (TEST_IMAGE_SIZE * 1.0f);
            targetWidth = (int) (bitmapTest.getWidth() / scale);
            targetHeight = TEST_IMAGE_SIZE;
        }

        Bitmap bitmapImage = Bitmap.createScaledBitmap(bitmapTest, targetWidth, targetHeight, true);

        Bitmap circleBitmap = Bitmap.createBitmap(TEST_IMAGE_SIZE, TEST_IMAGE_SIZE, Bitmap.Config.ARGB_4444);
        Canvas canvasTemp = new Canvas(circleBitmap);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);

        //裁剪
        canvasTemp.drawCircle(circleBitmap.getWidth() / 2f, circleBitmap.getWidth() / 2f, circleBitmap.getWidth() / 2f, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvasTemp.drawBitmap(bitmapImage, -(bitmapImage.getWidth() - TEST_IMAGE_SIZE) / 2f, -(bitmapImage.getHeight() - TEST_IMAGE_SIZE) / 2f, maskPaint);
        if (bitmapImage != bitmapTest) {
            bitmapImage.recycle();
        }
        canvas.drawBitmap(circleBitmap, (REPORT_WIDTH - TEST_IMAGE_SIZE) / 2, 600, null);
        circleBitmap.recycle();

        //重置，画点
        maskPaint.reset();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(NAME_COLOR);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(2.0f);

        float radius = (circleBitmap.getWidth() + PAO_PAO_SIZE) / 2f;
        canvas.drawCircle(REPORT_WIDTH / 2f, REPORT_HEIGHT / 2f, radius, maskPaint);

        maskPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 12; i++) {
            int[] point = getPointByAngle(REPORT_WIDTH / 2f, REPORT_HEIGHT / 2f, radius + (PAO_PAO_SIZE / 2), i * 30);
            canvas.drawCircle(point[0], point[1], PAO_PAO_SIZE / 2f, maskPaint);
        }
    }

    private int[] getPointByAngle(float startX, float startY, float radius, float angle) {
        int[] result = new int[2];
        result[0] = (int) (startX + radius * Math.cos(Math.toRadians(angle)));
        result[1] = (int) (startY + radius * Math.sin(Math.toRadians(angle)));
        return result;
    }

    /**
     * Prefers the profile JSON cached in preferences and re-enters preDraw with it; when the cache
     * is empty or does not parse, it falls back to the network request, whose response refreshes
     * that cache.
     */
    private void initUserInfo() {
        String json = PrefManager.getInstance(mContext).getPersonalDate();
        if (S.isNotEmpty(json)) {
            // The empty braces create an anonymous subclass, so UserInfoEntity is kept as its
            // generic superclass type at runtime.
            mDatas = new GsonUtil<UserInfoEntity>() {
            }.deal(json);
            if (mDatas != null) {
                preDraw();
                return;
            }
        }
        getUserData();
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        // Runs on the thread-pool executor rather than the default serial one; network errors are
        // printed and become a null result for onPostExecute.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                Request quest = new Request(mContext);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), new Gson().toJson(quest), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // When responseFilter returns true, nothing is cached and the chain stops here;
                // otherwise the raw response is cached for initUserInfo and then parsed.
                if (responseFilter(result)) return;
                PrefManager.getInstance(mContext).savePersonalDate(result);
                mDatas = new GsonUtil<UserInfoEntity>() {
                }.deal(result);
                // A screen left meanwhile is not drawn: Glide refuses a destroyed activity.
                if (mDatas != null && !isDestroyed()) {
                    preDraw();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the QR image without a target view and reacts through the listener; returning false
     * leaves Glide's own handling in place. On failure it dismisses any loading dialog and shows a
     * network toast without re-entering preDraw, so no poster is built.
     */
    private void loadQrcodeBitmap() {
        Glide.with(this).load(UrlUtils.getImageUrl(shareQrcode)).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                e.printStackTrace();
                dismissLoadingDialog();
                showToast("加载分享二维码失败,请检查网络");
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                qrcodeBitmap = resource;
                preDraw();
                return false;
            }
        }).preload();
    }

    /**
     * Both callbacks set bitmapHead and re-enter preDraw, so the chain goes on past this step
     * either way; the fallback relies on bitmapLogo having been decoded just before.
     */
    private void loadHeadBitmap() {
        Glide.with(this).load(UrlUtils.getImageUrl(mDatas.getPic())).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // 头像加载失败时使用 logo 代替
                bitmapHead = bitmapLogo;
                preDraw();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                bitmapHead = resource;
                preDraw();
                return false;
            }
        }).preload();
    }

    /**
     * Uses the analysis file name from info as the URL as it stands, without UrlUtils.getImageUrl;
     * as with the avatar step, both callbacks re-enter preDraw.
     */
    private void loadTestBitmap() {
        Glide.with(this).load(info.getAnalysisFileName()).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // 测试图加载失败时同样使用 logo 代替，报告照常绘制
                bitmapTest = bitmapLogo;
                preDraw();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                bitmapTest = resource;
                preDraw();
                return false;
            }
        }).preload();
    }

    /**
     * The only caller of draw. Glide is given 900x1600 so it can decode the background at about
     * poster size before draw crops it. A failure only dismisses the dialog, so any earlier poster
     * stays on screen and can still be shared.
     */
    private void loadBgBitmap(String url) {
        Glide.with(this).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                dismissLoadingDialog();
                bitmapBg = resource;
                draw();
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                dismissLoadingDialog();
                return false;
            }

        }).preload(REPORT_WIDTH, REPORT_HEIGHT);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * The right-hand text becomes the share button, handled by this activity's onClick, and the
     * back arrow finishes the screen.
     */
    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivBack = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        tvEdit = (TextView) titleView.findViewById(R.id.tv_right_text);
        tvEdit.setText("分享");
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(this);

        TextView tvName = (TextView) titleView.findViewById(R.id.tv_title_name);
        tvName.setText("我的测肤报告");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        // From API 23 the storage permission must be granted at runtime before the JPEG is
        // written; request code 1 is the value onRequestPermissionsResult checks. Below 23 the
        // manifest entry is enough.
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                doShareImage();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            doShareImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {

            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doShareImage();
            } else {
                BaseToast.showToast("分享需要存储权限，请允许");
            }
        }
    }

    /**
     * Writes the current poster as a JPEG at quality 100 to share.jpg in the external storage
     * root, overwriting any earlier file, then passes a file Uri to S.shareLocal. A null or
     * recycled poster means no background has been drawn yet.
     */
    private void doShareImage() {
        if (finalBitmap == null || finalBitmap.isRecycled()) {
            BaseToast.showToast("生成分享二维码失败,请稍后重试");
        } else {
            File file = new File(Environment.getExternalStorageDirectory(), "share.jpg");
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // Flushed before sharing so the written bytes reach the file; the stream is closed
                // in finally whether or not sharing throws.
                outputStream.flush();

                S.shareLocal(mContext, Uri.fromFile(file), "image/jpeg", "美丽一测分享二维码", "您的好友邀请您下载使用美丽一测app，快来体验吧！");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // 关闭失败时忽略
                    }
                }
            }
        }
    }

    private void share() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = "美丽一测分享二维码";
        shareEntity.imgUrl = UrlUtils.getImageUrl(shareQrcode);
        shareEntity.brief = "您的好友邀请您下载使用美丽一测app，快来体验吧！";
        shareEntity.shareUrl = shareEntity.imgUrl;

        ShareDialog dialog = new ShareDialog(this, shareEntity, this);
        dialog.show();
    }

    /**
     * The three share callbacks each show a centered toast with the message and differ only in its
     * icon type.
     */
    @Override
    public void shareSuccess(int type, String message) {
        BaseToast.showCenterToast(message, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int type, String message) {
        BaseToast.showCenterToast(message, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int type, String message) {
        BaseToast.showCenterToast(message, BaseToast.ShowType.error);
    }

    /**
     * Picker adapter over background URLs: each thumbnail carries its URL in a view tag, and
     * tapping it hides the picker, shows a loading dialog and loads that background, whose
     * callback dismisses the dialog and redraws.
     */
    private class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter() {
            super(R.layout.item_select_image_bottom);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            ImageView imageView = helper.getView(R.id.imageView);
            // Glide.with(activity) ties the thumbnail requests to this activity's lifecycle.
            Glide.with(ShareAIFaceReportActivity.this).load(item).into(imageView);
            imageView.setTag(R.id.tag_item, item);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The URL stored by convert is read back from the tag, so the click needs no adapter
            // position.
            String src = (String) v.getTag(R.id.tag_item);
            hideSelect();
            showLoadingDialog();
            loadBgBitmap(src);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the application-wide report, so a later instance reads null unless a report is
        // set again.
        MyApp.app.shareInfo = null;
    }
}
