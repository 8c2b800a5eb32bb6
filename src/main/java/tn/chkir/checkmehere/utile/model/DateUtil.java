/*
 * Parses date strings in "yy-MM-dd HH:mm:ss" form and computes whole-minute or whole-hour
 * differences between two dates.
 */
package tn.chkir.checkmehere.utile.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public Date ConvertStringToDate(String date_string )
	{ Date convertedDate = new Date();
		// On a ParseException the result is the time at which the method was called, not null, so
		// a malformed string looks like "now" to callers.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		try {
				 convertedDate = dateFormat.parse(date_string);
				
			    } catch (ParseException e) {
				e.printStackTrace();
			    }
		
	 return convertedDate; 
	
	}
	
	public long DifferenceBetweenTwoDate_InMinute(Date date1 , Date date2)
	{
		// Integer division truncates toward zero, so 90 seconds gives 1; the result is negative
		// when date1 is earlier than date2.
		return (date1.getTime() - date2.getTime()) / (60 * 1000);
		
	}
	public long DifferenceBetweenTwoDate_InHour(Date date1 , Date date2)
	{
		return (date1.getTime() - date2.getTime()) / (60 * 60 * 1000);
		
	}
}
