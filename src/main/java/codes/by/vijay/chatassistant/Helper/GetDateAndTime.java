/*
 * Turns a stored timestamp string into a short display label: the time of day when it falls on
 * today's date, otherwise the day and short month name.
 */
package codes.by.vijay.chatassistant.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetDateAndTime {

    private String TAG = GetDateAndTime.class.getSimpleName();

    public static String getTimeStamp(String dateStr) {

        // The input must match yyyy-MM-dd HH:mm:ss; anything else ends in the caught
        // ParseException, and an empty string is returned. Every formatter uses the default locale
        // and time zone.
        SimpleDateFormat beforeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStamp = "";
        // compare the full date so the same day of another month is not taken as today
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        try {
            Date inputDate = beforeFormatter.parse(dateStr);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String finalDate = dateFormatter.format(inputDate);
            if (finalDate.equals(currentDate)) {
                // Today gives a 12-hour time with an AM/PM marker, such as 03:45 PM; other days
                // give the two-digit day and the abbreviated month.
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
                timeStamp = timeFormatter.format(inputDate);
            } else {
                SimpleDateFormat timeFormatter = new SimpleDateFormat("dd LLL");
                timeStamp = timeFormatter.format(inputDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
}
