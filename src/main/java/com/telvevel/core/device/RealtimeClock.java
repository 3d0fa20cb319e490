/*
 * Holds one reading of a device clock as six int fields with matching getters and setters. Nothing
 * checks ranges, so any int is stored as given, including the two-digit year.
 */
package com.telvevel.core.device;

/**
 * Date and time of the device's real-time clock; the year holds two digits.
 */
public class RealtimeClock 
{
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}
}
