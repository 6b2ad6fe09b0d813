/*
 * Formats a count of seconds as whole minutes, right-aligned in two characters, through the
 * NumberFormat API, so 125 gives " 2". Long values are written as the letter L followed by their
 * digits, and parsing is not supported. The main method is a standalone MessageFormat and
 * ChoiceFormat demo that does not use this class.
 */
package com.zalvadex.avsstudio.controler;

import java.text.ChoiceFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class TimeFormatMin extends NumberFormat{
	private static final long serialVersionUID = 500236524405271046L;

	public TimeFormatMin() {
		super();
	}

	@Override
	public StringBuffer format(double q, StringBuffer s, FieldPosition pos) {
	    // The cast truncates before the integer division, so 125.9 becomes 125 and then 2 minutes.
	    int m = (int)q / 60;
	    int sec = (int)q % 60;
	    s.append(String.format("%2d", m));
	    return s;
	}

	@Override
	public StringBuffer format(long q, StringBuffer s, FieldPosition pos) {
		    s.append('L');
		    s.append(q);
		    return s;
	}

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		throw new UnsupportedOperationException();
	}
	 public static void main(String[] args) {
		    double[] filelimits   = {0,1,2};
		    String[] filepart = {"are no files","is one file","are {2} files"};
		    ChoiceFormat fileform = new ChoiceFormat(filelimits, filepart);
		    // The pattern has only two elements, so {0} uses the choice, {1} has no format and
		    // prints the string as is, and the third entry is ignored.
		    Format[] testFormats = {fileform, null, NumberFormat.getInstance()};
		    MessageFormat form =
		        new MessageFormat("There {0} on {1}");
		    form.setFormats(testFormats);

		    Object[] testArgs = {null, "ADisk", null};

		    for (int i = 0; i < 4; ++i) {
		      // For i of 3 the choice picks "are {2} files", which holds a brace and so is
		      // formatted again with the same arguments, printing "There are 3 files on ADisk".
		      testArgs[0] = new Integer(i);
		      testArgs[2] = testArgs[0];

		      System.out.println(form.format(testArgs));
		    }
		  }

}
