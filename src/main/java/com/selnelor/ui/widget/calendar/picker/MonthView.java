/*
 * Draws a swipeable month calendar that marks signed-in days. It paints the previous, displayed
 * and next months side by side on one canvas and moves between them by scrolling the view
 * horizontally. Touch events and the public goTo methods change index, the displayed year and
 * month and POSITION, then scroll to index times the width. onDraw paints three months at offsets
 * of index−1, index and index+1 widths. Day grids come from a CalendarBiz cache keyed by page
 * index, and data passed to setSignup decides which days get a marker.
 */
package com.selnelor.ui.widget.calendar.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.selnelor.R;
import com.selnelor.entity.SignUpEntity;
import com.selnelor.ui.widget.calendar.picker.interfaces.OnDateSelected;
import com.selnelor.ui.widget.calendar.picker.interfaces.OnPageChangeListener;
import com.selnelor.ui.widget.calendar.picker.language.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthView extends View implements ValueAnimator.AnimatorUpdateListener {
	private Context context;

	// 日历中每一天的区域
	private Region[][] mRegion = new Region[6][7];
	private Scroller mScroller;
	/**
	 * index is the page number of the displayed month, starting at 0, and its page sits at scroll
	 * x = index × width.
	 */
	private int width, height, index;
	/**
	 * Swipe distance that turns a page, 20% of the width; for example, a 1000 px wide view gives
	 * 200 px.
	 */
	private int criticalWidth;
	/**
	 * currentYear and currentMonth follow the displayed page, while currentDay and currentWeek
	 * keep today's values from construction; currentWeek is a Calendar.DAY_OF_WEEK value, 1 for
	 * Sunday to 7 for Saturday.
	 */
	private int currentYear, currentMonth, currentDay, currentWeek;// 当前年,月,日,星期几
	/**
	 * Today's year and month, fixed at construction and used to grey out past dates.
	 */
	private int todayYear, todayMonth;
	private int lastYear, lastMonth, nextYear, nextMonth;
	/**
	 * lastPointX is the x of the last ACTION_DOWN; lastMoveX is the resting scroll x of the
	 * displayed page, to which the drag distance is added.
	 */
	private int lastPointX, lastMoveX;

	/**
	 * Marker drawn on each signed-in day.
	 */
	private Bitmap bitmap;

	/** 基准尺寸（控件宽度） */
	private int sizeBase;

	/** 每个Cell的宽度和高度 */
	private int sizeCell, sizeCell_;
	private int animZoomOut1;
	private int animZoomIn1;
	private int animZoomOut2;
	private CalendarBiz mCalendarBiz;

	private TextPaint mTextPaint, mWeekPaint, mYearPaint;


	private float textSizeGregorian;
	private Map<Integer, List<Region>> calendarRegion = new HashMap<Integer, List<Region>>();
	private OnDateSelected onDateSelected;
	private final List<String> dateSelected = new ArrayList<String>();
	private OnPageChangeListener onPageChangeListener;
	/**
	 * Baseline y of the weekday titles, equal to sizeCell_ + 20.
	 */
	private int TextHeight;
	/**
	 * Page slot from 0 to 2, starting at 1, so the reachable pages are three consecutive months
	 * starting in the middle one.
	 */
	private int POSITION = 1;
	/**
	 * Sign-in data; until setSignup is called it is null, the header shows 0 and no markers are
	 * drawn.
	 */
	private  SignUpEntity mBannerList;
	public MonthView(Context context) {
		this(context, null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sign_up_shape);
		mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG
				| TextPaint.DITHER_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);// 設置文字居中
		mWeekPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG
				| TextPaint.DITHER_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
		mWeekPaint.setTextAlign(Paint.Align.CENTER);// 設置文字居中
		mYearPaint =  new TextPaint(TextPaint.ANTI_ALIAS_FLAG
				| TextPaint.DITHER_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
		mYearPaint.setTextAlign(Paint.Align.CENTER);// 設置文字居中
		mScroller = new Scroller(context);
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		todayYear = currentYear;
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		todayMonth = currentMonth;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// index is still 0 here, so the current month's grid is cached under page 0.
		mCalendarBiz = new CalendarBiz(index, currentYear, currentMonth, currentDay);
		computeDate();

		buildCalendarRegion();
	}

	/**
	 * 得到一个月内天数的区域
	 */
	private void buildCalendarRegion() {
		List<Region> regions;
		if (!calendarRegion.containsKey(index)) {
			regions = new ArrayList<Region>();
			calendarRegion.put(index, regions);
		}
	}

	/**
	 * 计算上个月和下个月的年月
	 */
	private void computeDate() {
		// Derives the neighbouring months and wraps the year: January gives December of the
		// previous year as the last month, and December gives January of the next year as the next
		// month.
		lastYear = currentYear;
		nextYear = currentYear;
		lastMonth = currentMonth - 1;
		nextMonth = currentMonth + 1;
		if (currentMonth == 12) {
			nextYear++;
			nextMonth = 1;
		}
		if (currentMonth == 1) {
			lastYear--;
			lastMonth = 12;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is six sevenths of the width; for example, 700 px wide gives 600 px.
		setMeasuredDimension(width, (int) (width * 6 / 7.0f)); // 整个画布尺寸
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		criticalWidth = (int) (width * 0.2f);
		sizeBase = width;
		// Columns are width/7 wide, and rows are spaced width/9 apart.
		sizeCell = (int) (sizeBase / 7f);
		sizeCell_ = (int) (sizeBase / 9f);
		animZoomOut1 = (int) (sizeCell * 1.2f);
		animZoomIn1 = (int) (sizeCell * 0.8f);
		animZoomOut2 = (int) (sizeCell * 1.1f);
		textSizeGregorian = sizeBase  / 24f;
		mTextPaint.setTextSize(textSizeGregorian);

		// 計算日曆Region
		for (int i = 0; i < mRegion.length; i++) {
			for (int j = 0; j < mRegion[i].length; j++) {
				//给定距离的高度
				TextHeight = sizeCell_ + 20 ;
				Region r = new Region();
				// Each cell spans one column across and half a row pitch down, starting two row
				// pitches from the top to leave room for the header and weekday titles; for
				// example, width 630 gives sizeCell 90 and sizeCell_ 70, so cell (0,1) covers x 90
				// to 180 and y 140 to 175.
				r.set(sizeCell * j, sizeCell_ * i  + sizeCell_ * 2, sizeCell * j
						+ sizeCell, sizeCell_ * i + sizeCell_ * 2 + sizeCell_/2);
				mRegion[i][j] = r;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMonths(canvas);
	}

	/**
	 * 绘制月份
	 */
	private void drawMonths(Canvas canvas) {
		// Months are drawn one width apart, so scrolling by one width brings the neighbouring
		// month into view.
		drawMonth(canvas, (index - 1) * sizeBase, lastYear, lastMonth);
		drawMonth(canvas, index * sizeBase, currentYear, currentMonth);
		drawMonth(canvas, (index + 1) * sizeBase, nextYear, nextMonth);
	}

	/**
	 * 绘制月份细节
	 */
	private void drawMonth(Canvas canvas, float offset, int year, int month) {
		canvas.save();
		// The translation places this month in its page slot, and save/restore keep it from
		// carrying over to the next month.
		canvas.translate(offset, 0);
		mYearPaint.setTextSize(textSizeGregorian);
		mYearPaint.setColor(getResources().getColor(R.color.color_c8c8c8));
		// Header label followed by the total bean count from the sign-in data, or 0 when there is
		// none.
		canvas.drawText("累计签到获得青春豆" + (mBannerList == null ? 0:mBannerList.getBeanSum()) , width /2 , textSizeGregorian + 20, mYearPaint);

		mWeekPaint.setTextSize(textSizeGregorian);
		mWeekPaint.setColor(getResources().getColor(R.color.black));
		for (int i = 0; i < 7; i++) {
			// Weekday titles are centred over the columns of cell row 0, at the fixed TextHeight
			// baseline.
			canvas.drawText(Language.getLanguage(context).weekShortTitles()[i],
					mRegion[0][i].getBounds().centerX(), TextHeight, mWeekPaint);
		}

		// Recovers the page index from the offset, which is a whole multiple of sizeBase for each
		// call from drawMonths.
		int position = (int) (offset / sizeBase);
		mTextPaint.setTextSize(textSizeGregorian);
		// 初始化要画的天数
		String[][] gregorian = mCalendarBiz.getGregorianCreated().get(position);
		if (gregorian == null)
			gregorian = mCalendarBiz.buildGregorian(position, year, month);

		List<String> day = new ArrayList<String>() ;
		SignUpEntity.SignhistoryBean mSignhistoryBean = null;
		// Takes the first history entry whose month string equals this month number and uses its
		// sign-in days.
		if(mBannerList != null && mBannerList.getSignhistory().size() > 0) {
			for (SignUpEntity.SignhistoryBean bean : mBannerList.getSignhistory()){
				if (bean.getMonth().equals("" + month)){
					mSignhistoryBean = bean;
					String condition = bean.getSignCondition();
					if (condition != null && condition.length() > 2){
						//根据,切割的每一项就是当月签到的数据
						day = new ArrayList<String>(Arrays.asList(bean.getSignCondition().substring(1,bean.getSignCondition().length() - 1).replace(" ","").split(",")));;
					}
					break;
				}
			}
		}
		for (int i = 0; i < gregorian.length; i++) {
			for (int j = 0; j < gregorian[i].length; j++) {
				// Null cells before the first day and after the last day stay blank.
				String dayStr = gregorian[i][j] == null ? "" : gregorian[i][j];
				if (dayStr.equals("")) {
				} else {
					// Dates from today onward are black and earlier ones grey, comparing year,
					// then month, then day with today's values.
					if (year > todayYear){
						//如果当前的年份大于系统的年份那么全部可以签到
						mTextPaint.setColor(Color.BLACK);
					}else if (year == todayYear){
					//如果当前的年份等于系统的年份而且当前月份大于系统月份,那么全部可以签到
						if (month > todayMonth){
							mTextPaint.setColor(Color.BLACK);
						}else if (month == todayMonth){
						  // 如果当前的月份等于系统的月份而且天数不小于今天,那么还可以签到
							if (Integer.valueOf(dayStr)>= currentDay){
								mTextPaint.setColor(Color.BLACK);
							}else {
								mTextPaint.setColor(getResources().getColor(R.color.color_c8c8c8));
							}
						}else {
							mTextPaint.setColor(getResources().getColor(R.color.color_c8c8c8));
						}
					}else {
						mTextPaint.setColor(getResources().getColor(R.color.color_c8c8c8));
					}
					canvas.drawText(dayStr,
							mRegion[i][j].getBounds().centerX(), mRegion[i][j]
									.getBounds().centerY(), mTextPaint);
					// Sign-in days are used up in order: a marker is drawn only when the first
					// remaining day matches this cell, so the days must be listed in ascending
					// order to all be matched.
					if (mSignhistoryBean != null && day.size() > 0 && day.get(0).equals(dayStr)){
						// The marker sits half a row pitch right of the cell's left edge and a
						// third of a row pitch above its top.
						canvas.drawBitmap(bitmap,mRegion[i][j].getBounds().left + sizeCell_/2, mRegion[i][j]
								.getBounds().top - (sizeCell_ / 3), mTextPaint);
						day.remove(day.get(0));
					}
				}
			}
		}
		// 将新的月份保存
		mCalendarBiz.getGregorianCreated().put(position, gregorian);
		canvas.restore();
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only x is tracked; vertical movement is ignored.
			lastPointX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// While dragging, the view follows the finger from the resting offset, but only toward
			// a page that POSITION allows.
			if (lastPointX > event.getX()) {
				if(POSITION < 2) {
					smoothScrollTo((int) (lastPointX - event.getX()) + lastMoveX, 0);
				}
			} else {
				if(POSITION > 0) {
					smoothScrollTo((int) (lastPointX - event.getX()) + lastMoveX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Movements of 10 px or less count as taps and snap back to the resting scroll.
			if (Math.abs(lastPointX - event.getX()) > 10) {
				if (lastPointX > event.getX()) {
					if(POSITION < 2) {
						// A swipe of at least criticalWidth turns the page, and a shorter one
						// snaps back; for example, 150 px on a 1000 px wide view snaps back.
						if (Math.abs(lastPointX - event.getX()) >= criticalWidth) {
							goToNextMonth();
						} else {
							smoothScrollTo(width * index, 0);
						}
						// Resets the drag base to the resting offset of the page now shown.
						lastMoveX = width * index;
					}
				} else if (lastPointX < event.getX()) {
					if(POSITION > 0) {
						if (Math.abs(lastPointX - event.getX()) >= criticalWidth) {
							goToUpMonth();
						} else {
							smoothScrollTo(width * index, 0);
						}
						lastMoveX = width * index;
					}
				}
			} else {
				smoothScrollTo(width * index, 0);
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
		return true;
	}

	/**
	 * 跳到上一个月
	 */
	public void goToUpMonth() {
		// Does nothing on the first reachable page.
		if (POSITION > 0) {
			index--;
			// Modulo 12 turns January into 0, which becomes December of the previous year; other
			// months simply go down by one.
			currentMonth = (currentMonth - 1) % 12;
			if (currentMonth == 0) {
				currentMonth = 12;
				currentYear--;
			}

			computeDate();
			if (onPageChangeListener != null) {
				onPageChangeListener.onYearAndMonthChange(currentYear, currentMonth);
			}
			buildCalendarRegion();
			// The listener has already been told the new month; grids for the new neighbours are
			// built lazily in onDraw.
			smoothScrollTo(width * index, 0);
			lastMoveX = width * index;
			POSITION--;
		}
	}

	/**
	 * 跳转到下个月
	 */
	public void goToNextMonth() {
		if(POSITION < 2) {
			index++;
			// Modulo 13 turns December's 13 into 0, which becomes January of the next year.
			currentMonth = (currentMonth + 1) % 13;
			if (currentMonth == 0) {
				currentMonth = 1;
				currentYear++;
			}
			computeDate();
			if (onPageChangeListener != null) {
				onPageChangeListener.onYearAndMonthChange(currentYear, currentMonth);
			}
			buildCalendarRegion();
			smoothScrollTo(width * index, 0);
			lastMoveX = width * index;
			POSITION++;
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, this applies its position and redraws to get the next frame;
		// once it is done, it requests a layout.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		} else {
			requestLayout();
		}
	}

	private void smoothScrollTo(int destX, int destY) {
		// Deltas are taken from the scroller's final position, so a new target replaces an
		// unfinished scroll instead of adding to it.
		int scrollX = destX - mScroller.getFinalX();
		int scrollY = destY - mScroller.getFinalY();

		smoothScrollBy(scrollX, scrollY);
	}

	private void smoothScrollBy(int dx, int dy) {
		// Animates over 500 ms, starting from the previous target.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,
				dy, 500);
		invalidate();
	}


	public List<String> getDateSelected() {
		return dateSelected;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
			invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
		// A new listener is told the displayed year and month at once.
		if (this.onPageChangeListener != null) {
			this.onPageChangeListener.onYearAndMonthChange(currentYear, currentMonth);
		}
	}

	/**
	 * 监听选择改变
	 */
	public void setOnSelectedChangeListener(OnDateSelected onDateSelected) {
		this.onDateSelected = onDateSelected;
		if (this.onDateSelected != null) {
			// Reports today's day and weekday together with the displayed month and year.
			this.onDateSelected.selectedDay(currentDay);
			this.onDateSelected.selectedMonth(currentMonth);
			this.onDateSelected.selectedYear(currentYear);
			this.onDateSelected.selectedWeek(currentWeek);
		}
	}
	public void setColorMain(int x) {
		invalidate();
	}

	public int selectedYear() {
		return currentYear;
	}

	public int selectedMonth() {
		return currentMonth;
	}

	/**
	 * Today's day of month, not a day picked on the calendar.
	 */
	public int selectedDay() {
		return currentDay;
	}


	public int selectedWeek() {
		return currentWeek;
	}

	public int getcurrentYear() {
		return currentYear;
	}

	public int getcurrentMonth() {
		return currentMonth;
	}

	public int getnextYear() {
		return nextYear;
	}

	public int getnextMonth() {
		return nextMonth;
	}

	public int getlastYear() {
		return lastYear;
	}


	public int getlastMonth() {
		return lastMonth;
	}
	/**
	 * Redraws so the header total and the markers reflect the new data.
	 */
	public void setSignup(SignUpEntity mBannerList){
		this.mBannerList = mBannerList;
		invalidate();
	}
}
