/*
 * A NumberFormat that shows a double count of seconds as minutes and seconds, shows a long as 'L'
 * followed by its digits, and does not parse.
 */
package com.zalvadex.avsstudio.controler;

import java.text.ChoiceFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class TimeFormat extends NumberFormat {


    private static final long serialVersionUID = 500236524405271146L;

    /**
     * The fraction is truncated and minutes are not wrapped into hours: 125.7 gives "02:05" and
     * 3725 gives "62:05".
     */
    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo,
                               FieldPosition pos) {

        int secs = (int) number;
        int min = secs / 60;
        secs = secs % 60;
        toAppendTo.append(String.format("%02d:%02d", min, secs));

        return toAppendTo;
    }

    /**
     * NumberFormat.format(Object) sends Integer and Long values here, so format(60) with an int
     * gives "L60" while 60.0 gives "01:00".
     */
    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo,
                               FieldPosition pos) {
        toAppendTo.append('L');
        toAppendTo.append(number);
        return toAppendTo;

    }


    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        throw new UnsupportedOperationException();
    }

    /**
     * ChoiceFormat inside MessageFormat picks the text of the highest limit not above the value,
     * and its {2} is formatted again. The loop prints "There are no files on ADisk", "There is one
     * file on ADisk", then the same sentence with "are 2 files" and "are 3 files".
     */
    public static void main(String args[]) {
        double[] limits = {0, 1, 2};
        String[] filepart = {"are no files",
                "is one file",
                "are {2} files"};
        ChoiceFormat form = new ChoiceFormat(limits, filepart);
        Format[] testFormats = {form, null, NumberFormat.getInstance()};
        MessageFormat pattForm = new MessageFormat("There {0} on {1}");
        pattForm.setFormats(testFormats);
        Object[] testArgs = {
                null, "ADisk", null
        };
        for (int i = 0; i < 4; ++i) {
            testArgs[0] = new Integer(i);
            testArgs[2] = testArgs[0];
            System.out.println(pattForm.format(testArgs));
        }
    }


}
