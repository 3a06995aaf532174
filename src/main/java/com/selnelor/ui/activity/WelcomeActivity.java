/*
 * Runs the launch screen: it turns on push, stores the screen size, then shows either a stored
 * video advert or a picture before moving on to MainActivity. A PrefManager flag chooses the
 * branch. With a video advert, the video plays and its end, an error, the skip text or a touch
 * moves on. Otherwise a picture advert or the plain background stays for 3000 ms. Clicking an
 * advert that has a stored link starts MainActivity and then WebViewActivity with that link. The
 * delayed callbacks check stopAutoSkip or isFinishing before starting MainActivity.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.push.DemoIntentService;
import com.selnelor.push.DemoPushService;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.wmchat.util.L;

import java.io.File;

public class WelcomeActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    private static final String TAG = "WelcomeActivity";

    private PrefManager mPrefManager;
    private VideoView videoView;
    private ImageView imageView;
    private TextView next;
    /**
     * Set when the picture advert is clicked, so the 3000 ms timer does not start MainActivity
     * again after the click already has.
     */
    private boolean stopAutoSkip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_welcome, this);
    }

    @Override
    protected void configBar() {
        mImmersionBar.transparentBar().statusBarDarkFont(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initUi() {

        ViewFinder vf = new ViewFinder(this);
        //初始化个推服务
        PushManager.getInstance().turnOnPush(this);
        // initialize and registerPushIntentService receive the application context while
        // turnOnPush receives the activity, and onStart repeats all three calls on every start.
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeigth = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Screen size goes to the commonlib PrefManager. The advert settings below come from the
        // separate com.selnelor.utils PrefManager.
        com.selnelor.commonlib.utils.PrefManager.getInstance(getApplicationContext()).saveScreenHeigth(screenHeigth);
        com.selnelor.commonlib.utils.PrefManager.getInstance(getApplicationContext()).saveScreenWidth(screenWidth);

        mPrefManager = PrefManager.getInstance(mContext);

        videoView = (VideoView) vf.find(R.id.videoView);
        imageView = (ImageView) vf.find(R.id.imageView);
        next = (TextView) vf.find(R.id.next);

        // The skip text stays hidden unless the video branch shows it, so the picture branch moves
        // on only by its timer or a click.
        next.setVisibility(View.INVISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
                finish();
            }
        });

        // The video flag takes precedence: when it is set, no picture advert is shown even if one
        // is stored.
        if (mPrefManager.getHasVideoAdvert()) {
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);

            // onPrepared starts playback and turns looping off, so the completion listener is
            // reached when the video ends.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(false);
                }
            });

            // The video is read from the app's internal files directory under a fixed name, and a
            // file that cannot be opened ends up in the error listener.
            videoView.setVideoPath(getFilesDir() + "/videoAdvert.mp4");
            next.setVisibility(View.VISIBLE);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startMainActivity();
                    finish();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error, waits 1000 ms and then moves on, unless the screen was
                    // left (Back or skip) meanwhile. Returning true marks the error handled, so
                    // the completion listener is not also called.
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                startMainActivity();
                                finish();
                            }
                        }
                    }, 1000);
                    return true;
                }
            });

            final String url = mPrefManager.getVideoAdvertClick();
            final String uuid = mPrefManager.getVideoAdvertUuid();
            L.e(url);
            // With no stored link, any earlier touch listener is removed and touches on the video
            // do nothing.
            if(S.isNotEmpty(url)) {
                // Reacts to the raw touch rather than a click, so the first touch event leaves the
                // screen. MainActivity is started before WebViewActivity so that it sits beneath
                // the web page once this activity finishes.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        startMainActivity();
                        Intent i = new Intent(mContext, WebViewActivity.class);
                        i.putExtra("second_parmas", url);
                        i.putExtra("advertUuid", uuid);
                        i.putExtra("title", "详情");
                        startActivity(i);
                        finish();
                        return false;
                    }
                });
            } else {
                videoView.setOnTouchListener(null);
            }


            // Calling start() before the video is prepared only records that playback is wanted;
            // VideoView begins once prepared, and onPrepared also starts the player.
            videoView.start();
        } else {
            videoView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            if (mPrefManager.getHasPicAdvert()) {
                // The picture advert is read from the files directory as picAdvert.png, and if
                // that file cannot be read the welcome_bg drawable is shown instead.
                File f = new File(getFilesDir(), "picAdvert.png");
                if (f.canRead()) {
                    // Memory and disk caching are both off, so Glide decodes the file afresh each
                    // time and a replaced image appears at once; a load error also falls back to
                    // welcome_bg.
                    Glide.with(this)
                            .load(f)
                            .skipMemoryCache(true)
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.welcome_bg)
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.welcome_bg);
                }

                final String url = mPrefManager.getPicAdvertClick();
                final String uuid = mPrefManager.getPicAdvertUuid();
                L.e(url);
                if(S.isNotEmpty(url)) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before leaving so the pending 3000 ms timer does nothing when it
                            // fires.
                            stopAutoSkip = true;
                            startMainActivity();
                            Intent i = new Intent(mContext, WebViewActivity.class);
                            i.putExtra("second_parmas", url);
                            i.putExtra("advertUuid", uuid);
                            i.putExtra("title", "详情");
                            startActivity(i);
                            finish();
                        }
                    });
                } else {
                    imageView.setOnClickListener(null);
                }
            }
            // The picture, or the plain background, stays for 3000 ms before continuing, unless
            // the advert was clicked or the screen was left (Back) meanwhile.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopAutoSkip && !isFinishing()) {
                        startMainActivity();
                        finish();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Only starts MainActivity; each caller finishes on its own, and advert clicks start
     * WebViewActivity after this call.
     */
    private void startMainActivity() {
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        //初始化个推服务
        PushManager.getInstance().turnOnPush(this);
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
