/*
 * Formats a duration in seconds as a clock string in three styles. One is colon-separated with
 * hours only when present, one is colon-separated with hours always shown, and one uses the 时/分/秒
 * unit characters. Each method splits the seconds into days, hours, minutes and seconds and logs
 * the parts and the result. Days are folded into the hour count rather than shown as a separate
 * field.
 */
package answer.core;

import java.text.DecimalFormat;

public class TimeFormatter {

    /**
     * 90061 seconds is 1 day, 1 hour, 1 minute and 1 second, and prints as "25:01:01". 125 seconds
     * has no hours and prints as "02:05". The "00" pattern only sets a minimum of two digits, so
     * 360000 seconds prints the hours as "100".
     */
    public static String formatHms(long seconds) {
        StringBuilder strb = new StringBuilder();
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;

        DecimalFormat df = new DecimalFormat("00");
        Logger.log("Time", "--days:" + day + "--hours:" + hour + "--minutes" +
            ":" + minute + "--seconds:" + second);

        if (day > 0 || hour > 0) {
            strb.append(df.format(day * 24 + hour));
            strb.append(":");
            strb.append(df.format(minute));
            strb.append(":");
            strb.append(df.format(second));
        } else {
            strb.append(df.format(minute));
            strb.append(":");
            strb.append(df.format(second));
        }
        Logger.log("Time", "--data:" + strb.toString());
        return strb.toString();
    }

    /**
     * Same as formatHms, except that under an hour a literal "00:" is prefixed. So 125 seconds
     * gives "00:02:05", and the output always has three fields.
     */
    public static String formatHmsPadded(long seconds) {
        StringBuilder strb = new StringBuilder();
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;

        DecimalFormat df = new DecimalFormat("00");
        Logger.log("Time", "--days:" + day + "--hours:" + hour + "--minutes" +
            ":" + minute + "--seconds:" + second);

        if (day > 0 || hour > 0) {
            strb.append(df.format(day * 24 + hour));
            strb.append(":");
            strb.append(df.format(minute));
            strb.append(":");
            strb.append(df.format(second));
        } else {
            strb.append("00:");
            strb.append(df.format(minute));
            strb.append(":");
            strb.append(df.format(second));
        }
        Logger.log("Time", "--data:" + strb.toString());
        return strb.toString();
    }

    /**
     * Same split, with a unit character after each field. 3725 seconds gives "01时02分05秒", and 125
     * seconds gives "02分05秒" with the hour field dropped.
     */
    public static String formatChinese(long seconds) {
        StringBuilder strb = new StringBuilder();
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;

        DecimalFormat df = new DecimalFormat("00");
        Logger.log("Time", "--days:" + day + "--hours:" + hour + "--minutes" +
            ":" + minute + "--seconds:" + second);

        if (day > 0 || hour > 0) {
            strb.append(df.format(day * 24 + hour));
            strb.append("时");
            strb.append(df.format(minute));
            strb.append("分");
            strb.append(df.format(second));
            strb.append("秒");
        } else {
            strb.append(df.format(minute));
            strb.append("分");
            strb.append(df.format(second));
            strb.append("秒");
        }
        Logger.log("Time", "--data:" + strb.toString());
        return strb.toString();
    }
}
