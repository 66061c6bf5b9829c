/*
 * Maps a yyyyMMdd date to a horoscope number from 1 to 12 by month-and-day ranges, and to an
 * animal number from 1 to 12 by first converting the Gregorian date to a lunar year. The static
 * block fills the lunar month table, the days-before-month offsets and the shared formatter before
 * any method runs. The Date overloads format through the single SimpleDateFormat and are
 * synchronized because that class is not thread-safe. The String overloads never touch it, take no
 * lock and can be called directly with a yyyyMMdd string.
 */
package com.evleza.commons.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class ChannelHelper
{

    // ** 农历自1921年起每年的月份大小数据，按位表示大月或小月
    private static int[] arrChinaCalendarCalTable = new int[100];
    // ** 各个月份在一年中的之前的天数
    private static int[] arrMonthAdd = new int[12];
    /**
     * Used by getBirthday and both Date overloads, all of which hold the class lock while using
     * it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat();
    private static Logger logger = Logger.getLogger(ChannelHelper.class);
    private static String[] arrAnimals;
    private static String[] arrhoroscopes;

    static {
	arrChinaCalendarCalTable[0] = 2635;
	arrChinaCalendarCalTable[1] = 333387;
	arrChinaCalendarCalTable[2] = 1701;
	arrChinaCalendarCalTable[3] = 1748;
	arrChinaCalendarCalTable[4] = 267701;
	arrChinaCalendarCalTable[5] = 694;
	arrChinaCalendarCalTable[6] = 2391;
	arrChinaCalendarCalTable[7] = 133423;
	arrChinaCalendarCalTable[8] = 1175;
	arrChinaCalendarCalTable[9] = 396438;
	arrChinaCalendarCalTable[10] = 3402;
	arrChinaCalendarCalTable[11] = 3749;
	arrChinaCalendarCalTable[12] = 331177;
	arrChinaCalendarCalTable[13] = 1453;
	arrChinaCalendarCalTable[14] = 694;
	arrChinaCalendarCalTable[15] = 201326;
	arrChinaCalendarCalTable[16] = 2350;
	arrChinaCalendarCalTable[17] = 465197;
	arrChinaCalendarCalTable[18] = 3221;
	arrChinaCalendarCalTable[19] = 3402;
	arrChinaCalendarCalTable[20] = 400202;
	arrChinaCalendarCalTable[21] = 2901;
	arrChinaCalendarCalTable[22] = 1386;
	arrChinaCalendarCalTable[23] = 267611;
	arrChinaCalendarCalTable[24] = 605;
	arrChinaCalendarCalTable[25] = 2349;
	arrChinaCalendarCalTable[26] = 137515;
	arrChinaCalendarCalTable[27] = 2709;
	arrChinaCalendarCalTable[28] = 464533;
	arrChinaCalendarCalTable[29] = 1738;
	arrChinaCalendarCalTable[30] = 2901;
	arrChinaCalendarCalTable[31] = 330421;
	arrChinaCalendarCalTable[32] = 1242;
	arrChinaCalendarCalTable[33] = 2651;
	arrChinaCalendarCalTable[34] = 199255;
	arrChinaCalendarCalTable[35] = 1323;
	arrChinaCalendarCalTable[36] = 529706;
	arrChinaCalendarCalTable[37] = 3733;
	arrChinaCalendarCalTable[38] = 1706;
	arrChinaCalendarCalTable[39] = 398762;
	arrChinaCalendarCalTable[40] = 2741;
	arrChinaCalendarCalTable[41] = 1206;
	arrChinaCalendarCalTable[42] = 267438;
	arrChinaCalendarCalTable[43] = 2647;
	arrChinaCalendarCalTable[44] = 1318;
	arrChinaCalendarCalTable[45] = 204070;
	arrChinaCalendarCalTable[46] = 3477;
	arrChinaCalendarCalTable[47] = 461653;
	arrChinaCalendarCalTable[48] = 1386;
	arrChinaCalendarCalTable[49] = 2413;
	arrChinaCalendarCalTable[50] = 330077;
	arrChinaCalendarCalTable[51] = 1197;
	arrChinaCalendarCalTable[52] = 2637;
	arrChinaCalendarCalTable[53] = 268877;
	arrChinaCalendarCalTable[54] = 3365;
	arrChinaCalendarCalTable[55] = 531109;
	arrChinaCalendarCalTable[56] = 2900;
	arrChinaCalendarCalTable[57] = 2922;
	arrChinaCalendarCalTable[58] = 398042;
	arrChinaCalendarCalTable[59] = 2395;
	arrChinaCalendarCalTable[60] = 1179;
	arrChinaCalendarCalTable[61] = 267415;
	arrChinaCalendarCalTable[62] = 2635;
	arrChinaCalendarCalTable[63] = 661067;
	arrChinaCalendarCalTable[64] = 1701;
	arrChinaCalendarCalTable[65] = 1748;
	arrChinaCalendarCalTable[66] = 398772;
	arrChinaCalendarCalTable[67] = 2742;
	arrChinaCalendarCalTable[68] = 2391;
	arrChinaCalendarCalTable[69] = 330031;
	arrChinaCalendarCalTable[70] = 1175;
	arrChinaCalendarCalTable[71] = 1611;
	arrChinaCalendarCalTable[72] = 200010;
	arrChinaCalendarCalTable[73] = 3749;
	arrChinaCalendarCalTable[74] = 527717;
	arrChinaCalendarCalTable[75] = 1452;
	arrChinaCalendarCalTable[76] = 2742;
	arrChinaCalendarCalTable[77] = 332397;
	arrChinaCalendarCalTable[78] = 2350;
	arrChinaCalendarCalTable[79] = 3222;
	arrChinaCalendarCalTable[80] = 268949;
	arrChinaCalendarCalTable[81] = 3402;
	arrChinaCalendarCalTable[82] = 3493;
	arrChinaCalendarCalTable[83] = 133973;
	arrChinaCalendarCalTable[84] = 1386;
	arrChinaCalendarCalTable[85] = 464219;
	arrChinaCalendarCalTable[86] = 605;
	arrChinaCalendarCalTable[87] = 2349;
	arrChinaCalendarCalTable[88] = 334123;
	arrChinaCalendarCalTable[89] = 2709;
	arrChinaCalendarCalTable[90] = 2890;
	arrChinaCalendarCalTable[91] = 267946;
	arrChinaCalendarCalTable[92] = 2773;
	arrChinaCalendarCalTable[93] = 592565;
	arrChinaCalendarCalTable[94] = 1210;
	arrChinaCalendarCalTable[95] = 2651;
	arrChinaCalendarCalTable[96] = 395863;
	arrChinaCalendarCalTable[97] = 1323;
	arrChinaCalendarCalTable[98] = 2707;
	arrChinaCalendarCalTable[99] = 265877;

	// Cumulative days before each month in a non-leap year, indexed by month minus one; e.g. index
	// 2 is 31 + 28 = 59. getAnimal adds the leap day itself.
	arrMonthAdd[0] = 0;
	arrMonthAdd[1] = 31;
	arrMonthAdd[2] = 59;
	arrMonthAdd[3] = 90;
	arrMonthAdd[4] = 120;
	arrMonthAdd[5] = 151;
	arrMonthAdd[6] = 181;
	arrMonthAdd[7] = 212;
	arrMonthAdd[8] = 243;
	arrMonthAdd[9] = 273;
	arrMonthAdd[10] = 304;
	arrMonthAdd[11] = 334;

	sdf.applyPattern("yyyyMMdd");

	arrAnimals = new String[] { "\u9f20", "\u725b", "\u864e", "\u5154", "\u9f99", "\u86c7", "\u9a6c", "\u7f8a",
		"\u7334", "\u9e21", "\u72d7", "\u732a" };
	arrhoroscopes = new String[] { "\u767d\u7f8a", "\u91d1\u725b", "\u53cc\u5b50", "\u5de8\u87f9", "\u72ee\u5b50",
		"\u5904\u5973", "\u5929\u79e4", "\u5929\u874e", "\u5c04\u624b", "\u9b54\u7faf", "\u6c34\u74f6",
		"\u53cc\u9c7c" };
    }

    public static void main(String[] args)
    {
    }

    /**
     * Returns null after printing the stack trace when the text cannot be parsed, so callers must
     * check for null.
     */
    public static synchronized Date getBirthday(String sBirthday)
    {
	try
	{
	    return sdf.parse(sBirthday);
	}
	catch (ParseException e)
	{
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * 根据日期取星座
     * 
     * @param date
     */
    public static synchronized int getHoroscope(Date date)
    {
	String cDate = sdf.format(date);
	return getHoroscope(cDate);
    }

    /**
     * 根据yyyyMMdd取星座
     * 
     * @param cDate
     */
    public static int getHoroscope(String cDate)
    {
	// Needs at least eight characters with digits at positions 4 to 7; otherwise substring or
	// parseInt throws.
	int cMonth = Integer.parseInt(cDate.substring(4, 6));
	int cDay = Integer.parseInt(cDate.substring(6, 8));

	// Packs month and day as month*100+day so each range is a single integer comparison; e.g. 0405
	// gives 405, which lies in 321..419 and returns 1.
	int x = cMonth * 100 + cDay;
	if (x >= 321 && x <= 419)
	    return 1;
	if (x >= 420 && x <= 520)
	    return 2;
	if (x >= 521 && x <= 621)
	    return 3;
	if (x >= 622 && x <= 722)
	    return 4;
	if (x >= 723 && x <= 822)
	    return 5;
	if (x >= 823 && x <= 922)
	    return 6;
	if (x >= 923 && x <= 1023)
	    return 7;
	if (x >= 1024 && x <= 1121)
	    return 8;
	if (x >= 1122 && x <= 1221)
	    return 9;
	// This range wraps the year end, so it uses OR: 1222 to 1231 and 101 to 119 both return 10.
	if (x >= 1222 || x <= 119)
	    return 10;
	if (x >= 120 && x <= 218)
	    return 11;
	if (x >= 219 && x <= 320)
	    return 12;
	return -1;
    }

    /**
     * 根据日期取得生肖属相
     * 
     * @param date
     * @return
     */
    public static synchronized int getAnimal(Date date)
    {
	String cDate = sdf.format(date);
	return getAnimal(cDate);
    }

    /**
     * 根据yyyyMMdd取得生肖属相
     * 
     * @param cDate
     * @return
     */
    public static int getAnimal(String cDate)
    {
	// Month must be 1 to 12, or arrMonthAdd[cMonth - 1] throws.
	int cYear = Integer.parseInt(cDate.substring(0, 4));
	int cMonth = Integer.parseInt(cDate.substring(4, 6));
	int cDay = Integer.parseInt(cDate.substring(6, 8));
	int theDate;
	// ** 据阳历计算到1921年1月1日，中间有多少天

	theDate = (cYear - 1921) * 365 + (cYear - 1921) / 4 + cDay + arrMonthAdd[cMonth - 1] - 38;
	// Adds the current year's leap day once the date is past February; earlier leap days come from
	// (cYear - 1921) / 4, e.g. cYear 1925 counts one and cYear 1924 counts none.
	if (cYear % 4 == 0 && cMonth > 2)
	{
	    theDate = theDate + 1;
	}
	// 逐个的减去农历中的天数，直到天数小于某月的天数止
	// ** 某月的天数< 29 or 30
	int dayInMonth;
	// ** 农历中从某年到某年的天数
	int i, j, k;
	boolean isEnd = false;
	i = 0;
	do
	{
	    // A row below 4095 is read from bit 11 down to bit 0; any other row is read from bit 12
	    // down to bit 0.
	    if (arrChinaCalendarCalTable[i] < 4095)
		k = 11;
	    else
		k = 12;
	    // ** k = 12 是存在闰月 k ＝ 11 表示不存在闰年
	    for (j = k; j >= 0; j--)
	    {
		int x = arrChinaCalendarCalTable[i];
		// Dividing j times by two moves bit j into the lowest place; e.g. j = 3 on 13 gives 1, so
		// that month counts 30 days.
		for (int step = 1; step <= j; step++)
		    x = x / 2;
		// ** x % 2为该月的天数 == 0 说明该月为小月，为29日，否则为大月，30日
		dayInMonth = 29 + x % 2;
		// Stops in the month that contains the date; a theDate of zero or less, as for dates
		// before the table starts, stops at once in the first row.
		if (theDate <= dayInMonth)
		{
		    isEnd = true;
		    break;
		}
		theDate = theDate - dayInMonth;
	    }
	    if (isEnd)
	    {
		break;
	    }
	    // A date beyond the last of the 100 rows drives i to 100, and the array access then
	    // throws.
	    i = i + 1;
	} while (!isEnd);
	cYear = 1921 + i;
	// The result repeats every 12 years; e.g. cYear 1924 gives 1920 % 60 % 12 + 1 = 1, and 1925
	// gives 2.
	int animal = (cYear - 4) % 60 % 12 + 1;
	return animal;
    }

    /**
     * Calling any static method runs the static initializer first, so invoke forces the tables to
     * load and then logs.
     */
    public static void invoke()
    {
	logger.info("init end");
    }
}
