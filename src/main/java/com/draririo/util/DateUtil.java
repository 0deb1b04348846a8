/*
 * Formats a Date as yyyyMMdd_HHmmss with 24-hour time in the default time zone, returning null for
 * null input.
 */
package com.draririo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDateFormatString(Date date){
        String dateString = null;
        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            dateString = sdf.format(date);
        }
        return dateString;
    }
}
