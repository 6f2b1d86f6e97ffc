/*
 * Draws one month as a 7-column grid of 42 cells below a weekday header, colouring today,
 * signed-in days and days from other months, and turns touches into selected dates. Each onDraw
 * first rebuilds the grid from currentDate with computeMonthGrid. That fills dayNumbers and the
 * leadingBlanks/daysEndIndex bounds, which isPrevMonthDay, isNextMonthDay, drawDay and
 * handleTouchDown all read. The shared calendar field is scratch space, so most methods call
 * setTime on it before use. Navigation methods and setters only change fields and invalidate, and
 * the redraw does the rest.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.member.CodeUtils;
import com.brilazo.wz5755.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View implements View.OnTouchListener {

	private CalendarStyle style;
	/**
	 * Day-of-month shown in each cell in row-major order (index = row*7 + col). Cells before
	 * leadingBlanks hold the previous month's last days, and cells from daysEndIndex on count 1,
	 * 2, ... into the next month.
	 */
	private int[] dayNumbers = new int[42];
	private Calendar calendar;
	/**
	 * Only the year and month of this date matter to the grid.
	 */
	private Date currentDate;
	private Date todayDate;
	/**
	 * Stays null until the first ACTION_DOWN below the header, and ACTION_UP checks for that.
	 */
	private Date touchedDate;
	private int touchIndex;

	// 内部状态设置
	// 引导行数据量，(当月（1号）的位置值)
	private int leadingBlanks;
	// 尾随数据偏移量 ， 尾随空格的位置
	private int daysEndIndex;
	// 选择日期范围时，是否已选定了起始日期
	private boolean rangePending = false;

	// 系统设定
	// 是否支持选择日期范围
	private boolean selectMoreEnabled = false;

	private OnDateSelectListener itemClickListener;

	/**
	 * Modes 0 and 2 skip out-of-month cells in onDraw and colour signed days. With six lines, mode
	 * 2 also shortens the grid's vertical lines. Mode 1 moves monthEndDate into the next month.
	 */
	public int startMode = 2;

	/**
	 * Set to 6 when the dates fit in five rows and 7 otherwise. lastLineCount starts equal to it,
	 * so onDraw rebuilds the border path only after a month needs a different count.
	 */
	private int lineCount = 7;

	private int lastLineCount = lineCount;

	/**
	 * Date of cell 0, which is a previous-month day, or the 1st when the month starts on Sunday.
	 */
	private Date monthStartDate;
	private Date monthEndDate;
	/**
	 * Both ends start at today. A single tap sets both ends to the touched date.
	 */
	private Date selectedEndDate;
	private Date selectedStartDate;

	/**
	 * When true, drawDay adds the amount under the cell after today's (targetIndex + 1).
	 */
	public boolean todaySigned;

	private double todayMoney;
	/**
	 * Maps a key of the year digits followed by the zero-based month to a list of day numbers
	 * stored as strings.
	 */
	private Map signData = null;

	/**
	 * While false, onTouch hands events to onTouchEvent and no date is ever selected.
	 */
	private boolean touchSelectEnabled = false;

	public CalendarView(Context context) {
		super(context);
		initState();

	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initState();

	}

	/**
	 * Row counts from the bottom of the weekday header and column from the left edge, both
	 * 1-based. Example: header ends at 80, cell 100×100, touch at (250, 295): row =
	 * floor(215/100)+1 = 3, col = 3, index = 2*7+2 = 16. This relies on the dayNumbers and bounds
	 * from the last onDraw.
	 */
	private void handleTouchDown(float x, float y) {
		if (y > style.weekTop + style.weekHeight) {

			int row = (int) (Math
					.floor((y - (style.weekTop + style.weekHeight)) / style.cellHeight) + 1);
			int col = (int) (Math.floor(x / style.cellWidth) + 1);

			touchIndex = (row - 1) * 7 + col - 1;
			Logger.debug("anCalendar", "downIndex:" + touchIndex);

			// The month is shifted for leading or trailing cells before the cell's day number is
			// set, giving the real date shown there.
			calendar.setTime(currentDate);

			if (isPrevMonthDay(touchIndex)) {
				calendar.add(Calendar.MONTH, -1);
			} else if (isNextMonthDay(touchIndex)) {
				calendar.add(Calendar.MONTH, 1);
			}

			calendar.set(Calendar.DATE, dayNumbers[touchIndex]);
			touchedDate = calendar.getTime();
		}
		invalidate();
	}

	private void drawMarkCircle(Canvas canvas, float cx, float cy) {
		canvas.drawCircle(cx, cy, CommonUtils.dpToPx(getContext(), 12), style.signCirclePaint);
	}

	/**
	 * Centres the text in its cell. Adding baselineOffset, half the font height minus its bottom,
	 * to the cell centre puts the glyphs in the middle vertically.
	 */
	private void drawDay(Canvas canvas, int index, String text, int color,
			boolean isSignSuccessDay) {

		int col = getColumnOf(index);
		int row = getRowOf(index);

		style.datePaint.setColor(color);
		Paint.FontMetrics fontMetrics = style.datePaint.getFontMetrics();
		float baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

		// 单元格中心点
		float y = (style.weekTop + style.weekHeight + (row - 1) * style.cellHeight
				+ style.cellHeight * 1.0f / 2);
		float x = (style.cellWidth * (col - 1)
				+ style.cellWidth / 2);
		float textY = y + baselineOffset;

		float org_x = (style.cellWidth * (col - 1)
				+ (style.cellWidth - style.datePaint
						.measureText(text)) / 2);

		// onDraw uses white only for signed days, so the circle gives the white number a visible
		// background.
		if (color == Color.WHITE) {
			drawMarkCircle(canvas, x, y);
		}

		canvas.drawText(text, org_x, textY, style.datePaint);

		if (color == style.todayColor
				|| isSignSuccessDay) {
			String numb;
			if (isSignSuccessDay) {
				style.moneyPaint.setColor(style.textColor);
				// A value of exactly 0.1 is shown as is; any other gets 0.01 added, so 0.2 is
				// passed as 0.21.
				double signmoney = todayMoney == 0.1 ? todayMoney
						: todayMoney + 0.01;
				numb = "+" + CommonUtils.formatDecimal(signmoney);
			} else {
				style.moneyPaint.setColor(style.todayColor);
				numb = "+" + CommonUtils.formatDecimal(todayMoney);
			}

			// The amount's vertical position is halfway between the date baseline and
			// cellHeight*(row+1), then lowered by half the money font's height.
			float org_y = (style.cellHeight * (row + 1) - textY) / 2 + textY
					- fontMetrics.bottom;

			fontMetrics = style.moneyPaint.getFontMetrics();
			float height = fontMetrics.bottom - fontMetrics.top;

			float org_number_x = (style.cellWidth * (col - 1)
					+ (style.cellWidth - style.moneyPaint
					.measureText(numb)) / 2);

			canvas.drawText(numb, org_number_x, org_y + height / 2,
					style.moneyPaint);

		}
	}

	/**
	 * Example: leadingBlanks 3 makes indices 0 to 2 previous-month cells.
	 */
	private boolean isPrevMonthDay(int index) {
		if (index < leadingBlanks) {
			return true;
		}
		return false;
	}

	private boolean isNextMonthDay(int index) {
		if (index >= daysEndIndex) {
			return true;
		}
		return false;
	}

	/**
	 * Both the column and the row are 1-based. Index 16 gives column 3 and row 3.
	 */
	private int getColumnOf(int index) {

		return index % 7 + 1;
	}

	private int getRowOf(int index) {
		return index / 7 + 1;
	}

	/**
	 * Today becomes the displayed month and both ends of the selection. The view registers itself
	 * as its own touch listener, so onTouch receives every event.
	 */
	private void initState() {

		todayDate = new Date();
		selectedEndDate = todayDate;
		selectedStartDate = todayDate;
		currentDate = todayDate;

		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);

		style = new CalendarStyle(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		style.density = dm.density;

		setOnTouchListener(this);
	}

	/**
	 * Example: a 30-day month whose 1st has DAY_OF_WEEK 4 gives leadingBlanks 3 and dayNumbers[3]
	 * = 1. If the previous month ends on the 31st, indices 2..0 get 31, 30, 29. Days 2..30 go to
	 * indices 4..32, daysEndIndex is 33, indices 33..41 get 1..9, and lineCount is 6.
	 */
	private void computeMonthGrid() {

		calendar.setTime(currentDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// 先判断一下 1号是星期几，从而确定1号之前是否有需要显示的数字
		// 计算前面一个月最后的一天是几号

		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);

		Logger.debug("anCalendar",
				"day in week:" + firstDay);

		// 计算需要显示的属于上个月的日期天数
		leadingBlanks = firstDay - 1;

		// 放日期索引初始值的位置
		dayNumbers[leadingBlanks] = 1;

		if (leadingBlanks > 0) {
			// Day 0 rolls back to the previous month's last day, which gives its length.
			calendar.set(Calendar.DATE, 0);
			int maxLeadingDay = calendar.get(Calendar.DATE);
			for (int i = leadingBlanks - 1; i >= 0; i--) {

				dayNumbers[i] = maxLeadingDay;
				maxLeadingDay--;
			}
			// This leaves calendar on cell 0's date, which is read into monthStartDate.
			calendar.set(Calendar.DATE, dayNumbers[0]);
		}
		monthStartDate = calendar.getTime();

		calendar.setTime(currentDate);
		// 跳到下个月再取第0天，得到当月天数
		// 并赋值于dayNumbers数组
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DATE, 0);
		int daysInMonth = calendar.get(Calendar.DATE);

		// The loop starts at day 2, because day 1 was already placed at leadingBlanks.
		for (int i = 1; i < daysInMonth; i++) {

			dayNumbers[leadingBlanks + i] = i + 1;
		}
		daysEndIndex = leadingBlanks + daysInMonth;

		for (int i = leadingBlanks + daysInMonth; i < 42; i++) {
			dayNumbers[i] = i - (leadingBlanks + daysInMonth) + 1;
		}
		// daysEndIndex is at most 6+31 = 37, so in mode 1 this always moves from the month's last
		// day to the next month's 1st.
		if (daysEndIndex < 42 && startMode == 1) {
			calendar.add(Calendar.DATE, 1);
		}

		// Below 36, the last day's index is at most 34, so the dates fill five rows; with the
		// header that makes 6 lines.
		if (daysEndIndex < 36) {
			lineCount = 6;

		} else {
			lineCount = 7;
		}

		calendar.set(Calendar.DATE, dayNumbers[41]);
		monthEndDate = calendar.getTime();

	}

	/**
	 * The path begins at the origin, so the first segment is the top edge. Next comes the line
	 * under the header, then horizontal lines between date rows (j 1 to 5). Vertical lines sit at
	 * column boundaries, the seventh inset by borderWidth. lineHeight runs down from weekTop and
	 * is one cell shorter in mode 2 with six lines.
	 */
	final Path buildGridPath() {

		Path path = new Path();
		path.rLineTo(style.width, 0);
		path.moveTo(0, style.weekTop + style.weekHeight);
		path.rLineTo(style.width, 0);

		Logger.info(
				"anCalendar", "tree this is lineCout:" + lineCount);

		boolean isNeedFill = startMode == 2 && lineCount == 6;

		float lineHeight = style.height - style.weekTop;
		if (isNeedFill) {
			lineHeight -= style.cellHeight;
		}

		for (int j = 1; j <= 7; j++) {

			if (j == 7) {
				path.moveTo((j * style.cellWidth - style.borderWidth), style.weekTop);

				path.rLineTo(0, lineHeight);
			} else {

				if (j < 6) {
					path.moveTo(0, style.weekTop + style.weekHeight + j * style.cellHeight);

					path.rLineTo(style.width, 0);
				}

				path.moveTo((j * style.cellWidth), style.weekTop);

				path.rLineTo(0, lineHeight);
			}

		}

		// 画左侧的竖线
		path.moveTo(0, 0);
		path.lineTo(0, lineHeight);

		Logger.info(
				"anCalendar", "tree this is is need:" + isNeedFill);
		if (!isNeedFill) {
			path.moveTo(0, style.height - style.borderWidth);
			path.lineTo(style.height - style.borderWidth, style.width
					- style.borderWidth);
		}
		return path;
	}

	/**
	 * Calendar.add clamps the day, for example from the 31st into a 30-day month; only the month
	 * matters here. Returns the new label.
	 */
	public String showPreviousMonth() {

		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, -1);
		currentDate = calendar.getTime();

		invalidate();
		return getYearAndmonth();
	}

	public String showNextMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, 1);
		currentDate = calendar.getTime();
		invalidate();

		return getYearAndmonth();
	}

	/**
	 * Appends today's day number to the list under today's month key, creating the map or list
	 * when missing, then sets todaySigned. Duplicates are not checked, so repeated calls add the
	 * same day again.
	 */
	public void markSignSuccess() {

		Logger.info(
				"anCalendar", "tree this setSignSuccess");
		String monthKey = "";
		calendar.setTime(todayDate);
		monthKey += (calendar.get(Calendar.YEAR) + "")
				+ calendar.get(Calendar.MONTH);

		Logger.info(
				"anCalendar", "tree this is month:"
				+ todayDate.getMonth() + " " + todayDate.getDate());
		if (signData == null) {
			signData = new HashMap();
			ArrayList list = new ArrayList();
			list.add(todayDate.getDate() + "");
			signData.put(monthKey, list);
		} else {
			ArrayList list = (ArrayList) signData
					.get(monthKey);
			if (list != null) {
				list.add(todayDate.getDate() + "");
			} else {
				list = new ArrayList();
				list.add(todayDate.getDate() + "");
			}
			signData.put(monthKey, list);
		}
		todaySigned = true;
		invalidate();

	}

	public void refresh() {
		invalidate();
	}

	public void getCalendatData() {

		calendar.getTime();

	}

	/**
	 * Uses its own Calendar, so the shared one is untouched. The month is 1-based.
	 */
	public int[] getMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);

		int[] yearmonth = {calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1};
		return yearmonth;
	}

	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	public String getYearAndmonth() {
		calendar.setTime(currentDate);

		return (calendar.get(Calendar.YEAR) + "")
				+ "年"
				+ (calendar.get(Calendar.MONTH) + 1)
				+ "月";
	}

	/**
	 * computeMonthGrid must come first, because everything drawn afterwards reads dayNumbers and
	 * the month bounds.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		Logger.debug("anCalendar", "onDraw");

		computeMonthGrid();

		if (startMode == 2 && (lastLineCount != lineCount)) {

			style.borderPath = buildGridPath();
			{
				lastLineCount = lineCount;
			}
		}

		canvas.drawPath(style.borderPath, style.borderPaint);
		// 绘制week

		Paint.FontMetrics fontMetrics = style.datePaint.getFontMetrics();

		// Baseline chosen so the weekday names are centred vertically in the header band.
		float headerY = (fontMetrics.bottom - fontMetrics.top) / 2
				- fontMetrics.bottom;
		headerY += style.weekTop + style.weekHeight * 1.0f / 2;

		for (int i = 0; i < style.weekText.length; i++) {

			float wk_x = (i * style.cellWidth + (style.cellWidth - style.weekPaint
					.measureText(style.weekText[i])) / 2);

			canvas.drawText(style.weekText[i], wk_x, headerY, style.weekPaint);
		}

		// 绘制日期数字值
		calendar.setTime(currentDate);
		String month = "";
		month += (calendar.get(Calendar.YEAR) + "")
				+ calendar.get(Calendar.MONTH);

		calendar.setTime(todayDate);
		int targetIndex = -1;

		String today = "";
		today += (calendar.get(Calendar.YEAR) + "")
				+ calendar.get(Calendar.MONTH);

		// Today's cell exists only in today's month. For example, day 15 with leadingBlanks 3
		// gives index 17.
		if (month.equals(today)) {
			targetIndex = calendar.get(Calendar.DATE)
					+ leadingBlanks - 1;
		}

		// 当前的签到
		ArrayList signedList = null;
		ArrayList lockedList = null;

		if (signData != null) {
			signedList = (ArrayList) signData
					.get(month);
			lockedList = (ArrayList) signData
					.get(CodeUtils.unsignMarker
					+ month);
		}

		boolean isSignSuccessDay = false;
		for (int i = 0; i < 42; i++) {

			int dayColor = style.textColor;

			if (isPrevMonthDay(i)) {
				dayColor = style.otherMonthColor;

			} else if (isNextMonthDay(i)) {
				dayColor = style.otherMonthColor;

			}
			if (targetIndex != -1 && i == targetIndex) {
				dayColor = style.todayColor;
			}

			isSignSuccessDay = false;

			if (targetIndex != -1
					&& i == targetIndex + 1) {
				isSignSuccessDay = todaySigned;
			}

			// In modes 0 and 2, out-of-month cells are not drawn at all, and days in signedList
			// switch to white text on a circle. In mode 1, all 42 cells are drawn.
			if (startMode == 0 || startMode == 2) {
				if (isPrevMonthDay(i) || isNextMonthDay(i)) {
					continue;
				}

				if (signedList != null) {

					if (signedList.indexOf(dayNumbers[i] + "") != -1) {
						dayColor = Color.WHITE;
					}
				}
			}

			drawDay(canvas, i, dayNumbers[i] + "", dayColor, isSignSuccessDay);

		}

		super.onDraw(canvas);
	}

	/**
	 * Sizes in style are recomputed only when the bounds actually change.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Logger.debug("anCalendar", "[onLayout] changed:" + (changed ? "new size" : "not change" )
				+ " left:" + left + " top:" + top + " right:" + right
				+ " bottom:" + bottom);

		if (changed)
			style.calculateSize();

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSize = MeasureSpec.makeMeasureSpec(widthMeasureSpec,
				MeasureSpec.EXACTLY);
		MeasureSpec.makeMeasureSpec(heightMeasureSpec,
				MeasureSpec.EXACTLY);

		Logger.verbose("anCalendar", "-->onMeasure");
		setMeasuredDimension(widthSize, widthSize);

		super.onMeasure(widthSize, widthSize);
	}

	/**
	 * ACTION_DOWN picks the cell's date and ACTION_UP commits it. In range mode, the first release
	 * sets one end and notifies the listener, and the next release collapses both ends to the
	 * tapped date without notifying. The method returns true, so events are consumed while
	 * selection is enabled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (!touchSelectEnabled) {
			return super.onTouchEvent(event);

		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				handleTouchDown(event.getX(), event.getY());

				break;
			case MotionEvent.ACTION_UP:
				if (touchedDate != null) {

					if (selectMoreEnabled) {
						if (!rangePending) {
							// A tapped date before the start becomes the new start and the old
							// start becomes the end; otherwise the tapped date becomes the end.
							if (touchedDate.before(selectedStartDate)) {
								selectedEndDate = selectedStartDate;
								selectedStartDate = touchedDate;
							} else {
								selectedEndDate = touchedDate;
							}
							rangePending = true;
							itemClickListener.onDateSelected(
									selectedStartDate, selectedEndDate,
									touchedDate);
						} else {
							selectedStartDate = selectedEndDate = touchedDate;
							rangePending = false;
						}
					} else {
						selectedStartDate = selectedEndDate = touchedDate;
						if (itemClickListener != null) {
							itemClickListener.onDateSelected(
									selectedStartDate, selectedEndDate,
									touchedDate);
						}

					}
					invalidate();
				}
				break;
			}
		}
		return true;
	}

	// 设置日历时间并重绘
	public void setCalendarData(Date date) {
		currentDate = date;
		calendar.setTime(date);
		invalidate();
	}

	public void setOnItemClickListener(OnDateSelectListener listener) {
		this.itemClickListener = listener;
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMoreEnabled = selectMore;
	}

	/**
	 * Keys must follow the year plus zero-based month format that onDraw and markSignSuccess
	 * build.
	 */
	public void setSignData(Map signData) {
		this.signData = signData;
	}

	public void setTodayMoney(double number) {
		this.todayMoney = number;
	}

	public void setTodaySignState(boolean isSign) {
		this.todaySigned = isSign;
	}

}
