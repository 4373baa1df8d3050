/*
 * Turns byte counts into text for display, using the default locale's number format. formatSize
 * picks a scale from the size and hands off to formatMegabytes, formatKilobytes or formatNumber.
 * Each of these scales the count, formats it and adds an entry from the suffixes table; the
 * shorter overloads pass zero for decimals and minWidth. The static initializer fills the table
 * through decode before any method can read it.
 */
package pl.com.galmelix.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * A static class for formatting sizes for presentation purposes.
 */
public class SizeFormat {

	/**
	 * Slot 0 serves formatNumber, slot 1 formatMegabytes and slot 2 formatKilobytes.
	 */
	private static final String[] suffixes;
	
	private SizeFormat() {
	}
	
	public static String formatNumber(long number) {
		return (formatNumber(number, 0));
	}
	
	public static String formatNumber(long number, int minWidth) {
		String suffix = null;
		suffix = suffixes[0];
		String s = NumberFormat.getInstance().format(number);
		return (StringUtil.padLeft(s + suffix, minWidth, ' '));
	}
	
	public static String formatKilobytes(long number) {
		return (formatKilobytes(number, 0));
	}
	
	public static String formatKilobytes(long number, int decimals) {
		return (formatKilobytes(number, decimals, 0));
	}
	
	public static String formatKilobytes(long number, int decimals, 
			int minWidth) {
		String suffix = null;
		suffix = suffixes[2];
		NumberFormat f = NumberFormat.getInstance();
		f.setMinimumFractionDigits(decimals);
		f.setMaximumFractionDigits(decimals);
		// Dividing by 1024.0 keeps the fraction, so 1536 with one decimal gives 1.5 where the
		// separator is a dot.
		String s = f.format(number / 1024.0);
		if (!ParameterValidator.enabled) {
			if (decimals > 0) {
				String separator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
				// Appends the locale's separator and a run of zeros only when the formatted text
				// has no separator at all.
				if (s.indexOf(separator) < 0) {
					s += separator + StringUtil.padRight("", decimals, '0');
				}
			}
			return (StringUtil.padLeft(s + suffix, minWidth, ' '));
		}
		else {
			// With ParameterValidator.enabled set, the bare number comes back with no suffix and
			// no padding.
			return (s);
		}
	} 
	
	public static String formatMegabytes(long number) {
		return (formatMegabytes(number, 0));
	}
	
	public static String formatMegabytes(long number, int decimals) {
		return (formatMegabytes(number, decimals, 0));
	}
	
	public static String formatMegabytes(long number, int decimals, 
			int minWidth) {
		String suffix = null;
		suffix = suffixes[1];
		NumberFormat f = NumberFormat.getInstance();
		f.setMinimumFractionDigits(decimals);
		f.setMaximumFractionDigits(decimals);
		String s = f.format(number / 1024.0 / 1024.0);
		if (!ParameterValidator.enabled) {
			if (decimals > 0) {
				String separator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
				if (s.indexOf(separator) < 0) {
					s += separator + StringUtil.padRight("", decimals, '0');
				}
			}
			return (StringUtil.padLeft(s + suffix, minWidth, ' '));
		}
		else {
			return (s);
		}
	} 
	
	public static String formatSize(long number) {
		return (formatSize(number, 0));
	}
	
	public static String formatSize(long number, int decimals) {
		return (formatSize(number, decimals, 0));
	}
	
	public static String formatSize(long number, int decimals, int minWidth) {
		// Both tests are strict, so 1024 goes to formatNumber, 1025 to formatKilobytes, and
		// 1048576 to formatKilobytes as 1024 kilobytes.
		if (number > 1024 * 1024) {
			return (formatMegabytes(number, decimals, minWidth));
		}
		else if (number > 1024) {
			return (formatKilobytes(number, decimals, minWidth));
		}
		else {
			return (formatNumber(number, minWidth));
		}
	}
	
	static {
		suffixes = new String[3];
		suffixes[0] = decode("");
		suffixes[1] = decode("");
		suffixes[2] = decode("");
	}
	
	/**
	 * Recovers text masked with a repeating five-value XOR key.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled copy, so equal decoded texts share one instance.
		return (new String(chars).intern());
	}
	
}
