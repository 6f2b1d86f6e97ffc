/*
 * A single callback giving both ends of the selected range and the day tapped.
 */
package com.brilazo.wz5755.view;

import java.util.Date;

/**
 * Told by CalendarView when a day, or a range of days, has been tapped.
 */
public interface OnDateSelectListener {
	void onDateSelected(Date selectedStartDate, Date selectedEndDate, Date touchedDate);
}
