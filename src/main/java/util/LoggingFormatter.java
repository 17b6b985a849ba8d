/*
 * Formats each log record as one line: level, colon, short date with medium time, source class
 * name and message, ended by the platform line separator.
 */
package util;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LoggingFormatter extends Formatter 
{
	public String format(LogRecord record) 
	{
		Date date = new Date(record.getMillis());
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		
		String s = record.getLevel().toString() + ":";
		s += df.format(date) + " ";
		s += record.getSourceClassName() + " ";
		s += record.getMessage();
		s += System.getProperty("line.separator");
		return s;
	}
}
