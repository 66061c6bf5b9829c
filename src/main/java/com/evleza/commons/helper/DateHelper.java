/*
 * Computes ages and remaining days with Calendar and formats dates through two shared
 * SimpleDateFormat instances; the methods that use those formatters are synchronized because the
 * formatters are not thread-safe.
 */
package com.evleza.commons.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper
{
    private static SimpleDateFormat sdf = new SimpleDateFormat();
    private static SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static
    {
        sdf.applyPattern("yyyyMMdd");
    }
    
    /**
     * 取得年龄
     * @param birthday 生日 yyyymmdd
     * @throws Exception
     */
    public static synchronized int getAge(String birthday) throws Exception
    {
        return getAge(sdf.parse(birthday));
    }
    
    /**
     * 取得年龄
     * @param birthday 生日
     */
    public static int getAge(Date birthday){
    	Calendar cal = Calendar.getInstance();
    	Calendar today = Calendar.getInstance();
    	cal.setTime(birthday);
    	int yearOff = today.get(Calendar.YEAR)-cal.get(Calendar.YEAR);
    	cal.add(Calendar.YEAR, yearOff);
    	// Moves the birth date forward by the year difference and subtracts one if that
    	// anniversary has not yet passed; e.g. born in June and checked in May 24 years later
    	// gives 23.
    	yearOff = today.after(cal)?yearOff:yearOff-1;
    	return yearOff;
    }
    
    public static synchronized String formatDate(long datetime){
    	return datetimeFormat.format(new Date(datetime));
    }
    
    public static void main(String[] args){
    	Date day = new Date();
    	System.out.println(sdf.format(day));
    }
    
    public static int calRemainDay(Date endTime){
		if(endTime!=null){
			Calendar cal = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			end.setTime(endTime);
			if(end.after(cal)){
				// Whole days left are rounded down and then one is added, so any future time
				// counts as at least one day; e.g. 36 hours ahead gives 2. A null or past time
				// gives 0.
				return (int) ((end.getTimeInMillis() - cal.getTimeInMillis())/(24*60*60*1000L))+1;
			}
		}
		return 0;
    }
}
