// Stand-in for the DynamicWeather views (com.mixiaoxiao.dynamicweather): paints the sky of one weather type, a vertical
// gradient (lighter by day, darker by night) with falling rain or snow where the weather has it.
package com.mixiaoxiao.dynamicweather;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Random;

/**
 * In this stub the class is concrete and paints every type the same way, a two-colour gradient
 * with falling dots or lines only for rain and snow, whereas the library hands each weather to its
 * own drawer, which also animates clear, cloudy, fog, haze and sand skies.
 */
public class BaseDrawer {
    public enum Type {
        CLEAR_D, CLEAR_N, CLOUDY_D, CLOUDY_N, OVERCAST_D, OVERCAST_N, RAIN_D, RAIN_N, SNOW_D, SNOW_N,
        RAIN_SNOW_D, RAIN_SNOW_N, FOG_D, FOG_N, HAZE_D, HAZE_N, SAND_D, SAND_N, UNKNOWN_D, UNKNOWN_N
    }

    private static final int PARTICLE_COUNT = 40;

    private final Type mType;
    private final Paint mSkyPaint = new Paint();
    private final Paint mParticlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mParticleX = new float[PARTICLE_COUNT];
    private final float[] mParticleY = new float[PARTICLE_COUNT];
    private int mWidth;
    private int mHeight;
    private float mDensity = 1f;

    public BaseDrawer(Type type) {
        mType = type;
        mParticlePaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
    }

    public Type getType() {
        return mType;
    }

    private boolean isNight() {
        return mType.name().endsWith("_N");
    }

    private boolean hasRain() {
        return mType.name().startsWith("RAIN");
    }

    private boolean hasSnow() {
        return mType.name().startsWith("SNOW") || mType.name().startsWith("RAIN_SNOW");
    }

    /** 天空颜色：上、下两端，白天也深到白字可读 */
    private int[] skyColors() {
        String name = mType.name();
        boolean night = isNight();
        if (name.startsWith("CLEAR")) {
            return night ? new int[]{0xff0d1a3a, 0xff24386b} : new int[]{0xff3d8fe0, 0xff5fa6e8};
        } else if (name.startsWith("CLOUDY")) {
            return night ? new int[]{0xff1c2538, 0xff3b4a63} : new int[]{0xff5b93c7, 0xff7aa5cc};
        } else if (name.startsWith("FOG") || name.startsWith("HAZE")) {
            return night ? new int[]{0xff3a3a3a, 0xff5a5a5a} : new int[]{0xff7d8288, 0xff8f959b};
        } else if (name.startsWith("SAND")) {
            return night ? new int[]{0xff4a3a22, 0xff6e5733} : new int[]{0xff9a7640, 0xffa88a55};
        } else if (name.startsWith("UNKNOWN")) {
            return night ? new int[]{0xff152238, 0xff2e4266} : new int[]{0xff4f8ccc, 0xff6c9fd4};
        }
        // 阴、雨、雪
        return night ? new int[]{0xff222a33, 0xff404b57} : new int[]{0xff6b7c8c, 0xff7f8e9c};
    }

    void setSize(int width, int height, float density) {
        mDensity = density;
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        int[] colors = skyColors();
        mSkyPaint.setShader(new LinearGradient(0, 0, 0, height, colors[0], colors[1], Shader.TileMode.CLAMP));
        Random random = new Random(mType.ordinal());
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            mParticleX[i] = random.nextFloat() * width;
            mParticleY[i] = random.nextFloat() * height;
        }
    }

    /**
     * Draws the sky; the particles fall by the given time step.
     */
    void draw(Canvas canvas, long elapsedMillis) {
        canvas.drawRect(0, 0, mWidth, mHeight, mSkyPaint);
        if (!hasRain() && !hasSnow() || mHeight == 0) {
            return;
        }
        float density = mDensity;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // 雨夹雪时一半是雨、一半是雪
            boolean snow = hasSnow() && (!hasRain() || i % 2 == 0);
            float speed = (snow ? 0.05f : 0.5f) * density;
            mParticleY[i] = (mParticleY[i] + speed * elapsedMillis) % mHeight;
            if (snow) {
                canvas.drawCircle(mParticleX[i], mParticleY[i], 3 * density, mParticlePaint);
            } else {
                mParticlePaint.setStrokeWidth(density);
                canvas.drawLine(mParticleX[i], mParticleY[i], mParticleX[i], mParticleY[i] + 12 * density, mParticlePaint);
            }
        }
    }
}
