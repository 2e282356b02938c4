/*
 * String helpers: boolean text, array and list conversion, clipboard copy and paste, parsing and
 * joining delimiter-separated numbers, fixed-point float formatting into a char buffer, zero
 * padding, and time-span formatting. The methods are independent, except that the parsers use
 * countOccurrences and time2Str uses int2Str.
 */
package xBasic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.format.DateFormat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StrTools {
    /**
     * str2Boolean compares against strTrue ignoring case, so "TRUE" gives true and any other text
     * gives false.
     */
    public static String strTrue = "True";
    public static String strFalse = "False";

    public static String boolean2Str(boolean bool) {
        return bool?strTrue:strFalse;
    }

    public static boolean str2Boolean(String str) {
        return str.equalsIgnoreCase(strTrue);
    }

    public static ArrayList<String> strings2ArrayList(String[] strings){
        ArrayList<String> list = new ArrayList<>();
        if (strings!=null) {
            for (int i = 0; i < strings.length; i++) {
                list.add(strings[i]);
            }
        }
        return list;
    }

    /**
     * Returns null, not an empty array, for a null or empty list.
     */
    public static String[] ArrayList2Strings(ArrayList<String> list){
        String s[]=null;
        if ((list !=null)&&(list.size()>0))
        {
            s=new String[list.size()];
            for (int i=0; i<list.size();i++)
                s[i] = list.get(i);
        }
        return s;
    }

    public void copyToClipboard(Context context, String data){
        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labelled "Copied Text".
        ClipData clip = ClipData.newPlainText("Copied Text", data);
        cb.setPrimaryClip(clip);
    }

    public String pasteFromClipboard(Context context){

        String result = "";
        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cb.getPrimaryClip();
        // Returns "" when there is no clip, the clip has no items, or its first item has no text;
        // only the first item is read.
        if (clipData == null || clipData.getItemCount() == 0)
            return result;
        ClipData.Item item = clipData.getItemAt(0);
        if (item.getText() != null)
            result =item.getText().toString();
        return result;
    }

    public static int countOccurrences(String str, char ch) {
        int count = 0;
        for(int i=0; i < str.length(); ++i) {
            if(str.charAt(i) == ch) ++count;
        }
        return count;
    }

    /**
     * Makes one slot more than there are separators; empty fields stay 0. For example, "1.5,,3"
     * with ',' gives {1.5, 0, 3}, and "2," gives {2, 0}. An empty string returns null, and a
     * non-numeric field throws from parseDouble.
     */
    public static double[] str2Doubles(String str, char stopCh) {
        if (!str.isEmpty()) {
            int nNums=0,index,n1;
            { // first calculate nNums
                nNums =  countOccurrences(str,stopCh);
            }
            double[] al = new double[nNums+1];
            index = 0;n1=0;
            for (int i=0;i<str.length();i++)
                if (str.charAt(i) == stopCh)
                {
                    if (i>n1) al[index] = Double.parseDouble(str.substring(n1, i));
                    index++; n1=i+1;
                }
            if (n1 < str.length())
                al[index] = Double.parseDouble(str.substring(n1, str.length()));
            return al;
        }
        return null;
    }

    /**
     * Same splitting as str2Doubles: "4,,6" gives {4, 0, 6}, and an empty string gives null.
     */
    public static int[] str2Ints(String str, char stopCh) {
        if (!str.isEmpty()) {
            int nNums=0,index,n1;
            { // first calculate nNums
                nNums =  countOccurrences(str,stopCh);
            }
            int[] al = new int[nNums+1];
            index = 0;n1=0;
            for (int i=0;i<str.length();i++)
                if (str.charAt(i) == stopCh)
                {
                    if (i>n1) al[index] = Integer.parseInt(str.substring(n1, i));
                    index++; n1=i+1;
                }
            if (n1 < str.length())
                al[index] = Integer.parseInt(str.substring(n1, str.length()));
            return al;
        }
        return null;
    }

    /**
     * Joins with no trailing separator, so {1, 2} with ',' gives "1,2"; an empty array gives "".
     */
    public static String ints2Str(int[] vals, char stopCh) {
        String s="";
        for (int i=0;i<vals.length;i++) {
            if (i==0)
                s = Integer.toString(vals[i]);
            else
                s = s + stopCh + Integer.toString(vals[i]);
        }
        return s;
    }

    private static final int[] POW10 = {1, 10, 100, 1000, 10000, 100000, 1000000,
            10000000, 100000000};
    /**
     * Writes right-aligned at the end of out and returns how many characters it wrote, which the
     * caller reads from the end. digits is capped at 8. For -3.14159 with 2 digits, it writes 314
     * backwards with a point inserted, then '-', giving "-3.14" and returning 5. For 0.05 it gives
     * ".05". out must be large enough.
     */
    public static int formatFloat(char[] out, float val, int digits) {
        if (val == 0.f) {
            // Fast path for zero.
            out[out.length-1] = '0';
            return 1;
        }
        int charCount = 0;
        boolean negative = false;
        if (val < 0) {
            negative = true;
            val = -val;
        }

        if (digits>=POW10.length) digits = POW10.length-1;
        long lval = Math.round((double) val * POW10[digits]);
        int i = out.length - 1;
        while (lval != 0 || charCount < (digits + 1)) {
            int lastDigit = (int) (lval % 10);
            lval /= 10;
            out[i--] = (char) (lastDigit + '0');
            charCount++;
            if (charCount == digits) {
                out[i--] = '.';
                charCount++;
            }
        }
        if (negative) {
            out[i--] = '-';
            charCount++;
        }
        return charCount;
    }

    /**
     * Left-pads with '0' until the length reaches len, so int2Str(7, 3) gives "007"; longer
     * numbers are unchanged.
     */
    public static String int2Str(int n, int len)
    {
        String str = Integer.toString(n);
        while (str.length()<len)
            str = '0'+str;
        return str;
    }

    public static String double2Str(double val, DecimalFormat df) {

        // NaN fails this test and falls through to df or toString. A whole number such as 1e20
        // prints as its 21 plain digits rather than "1.0E20".
        if (Math.floor(val) == val && !Double.isInfinite(val)) {
            // Fast-path for integers, in full digits beyond int range too.
            return new BigDecimal(val).toPlainString();
        }
        if (df==null) {
            return Double.toString(val);
        }
        else {
            return df.format(val);
        }
    }

    /**
     * Treats a non-negative l as milliseconds. For example, 90061000 gives 1 day, 1 h, 1 min, 1 s:
     * compact "01:01:01:01", otherwise "01 : 01 : 01 : 01".
     */
    public static String time2Str(long l, boolean compact)
    {
        String str = "";
        if (l>=0) {
            long ll = l / 1000;
            int days = (int) (ll / (3600 * 24));
            ll = ll % (3600 * 24);
            int hours = (int) (ll / 3600);
            ll = ll % 3600;
            int minutes = (int) (ll / 60);
            ll = ll % 60;
            int seconds = (int) (ll);
            str = StrTools.int2Str(days, 2);
            if (compact)
                str = str + ':' + StrTools.int2Str(hours, 2) + ':' + StrTools.int2Str(minutes, 2) + ':' + StrTools.int2Str(seconds, 2);
            else {
                // The space after the day count shrinks as it grows, so two-, three- and
                // four-digit day counts all give 17 characters.
                if (str.length() == 2)
                    str = str + " : ";
                else if (str.length() == 3)
                    str = str + ": ";
                else
                    str = str + ":";
                str = str + StrTools.int2Str(hours, 2) + " : " + StrTools.int2Str(minutes, 2) + " : " + StrTools.int2Str(seconds, 2);
            }
            // Cuts from the end, so the non-compact form loses seconds digits once the day count
            // reaches five digits.
            if (str.length() > 17) str = str.substring(0, 17);
        }
        else
        {
            // A negative l is formatted as the date and time of -l epoch milliseconds in the
            // device's default time zone.
            str = (String) DateFormat.format("yy-MM-dd HH:mm:ss", -l);
        }
        return str;
    }
}
