/*
 * Creates preset java.text.DecimalFormat objects for currency, integers, plain numbers and
 * percentages, each starting from createDefault. Callers can adjust them with chained setters
 * before calling build. The setters change the one wrapped format and build returns that same
 * object, so later setter calls still affect it. shortenNumberInBytes uses number() to print a
 * byte count with a binary unit letter.
 */
package com.prinorel.quando.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang3.builder.Builder;
import org.apache.commons.lang3.text.StrBuilder;

public class NumberFormatBuilder implements Builder<DecimalFormat> {
  
  public static NumberFormatBuilder currency(String currency) {
    DecimalFormat format = createDefault();
    format.setMaximumFractionDigits(2);
    format.setMinimumFractionDigits(2);
    format.setDecimalSeparatorAlwaysShown(false);
    format.setRoundingMode(RoundingMode.HALF_EVEN);
    format.setPositivePrefix(currency);
    format.setGroupingUsed(true);
    // With currency "$", 1234.5 formats as "$1,234.50" and -3 as "-$3.00".
    format.setNegativePrefix("-" + currency);
    return new NumberFormatBuilder(format);
  }
  
  public static NumberFormatBuilder integer() {
    DecimalFormat format = createDefault();
    format.setParseIntegerOnly(true);
    // HALF_EVEN rounds ties to the even neighbour: 2.5 gives "2" and 3.5 gives "4".
    format.setMaximumFractionDigits(0);
    format.setDecimalSeparatorAlwaysShown(false);
    format.setRoundingMode(RoundingMode.HALF_EVEN);
    return new NumberFormatBuilder(format);
  }
  
  public static NumberFormatBuilder number() {
    return new NumberFormatBuilder(createDefault());
  }
  
  public static NumberFormatBuilder percent() {
    DecimalFormat format = createDefault();
    // Inputs are fractions: 0.256 becomes 25.6 and rounds to "26%".
    format.setMultiplier(100);
    format.setPositiveSuffix("%");
    format.setNegativeSuffix("%");
    format.setDecimalSeparatorAlwaysShown(false);
    format.setRoundingMode(RoundingMode.HALF_EVEN);
    format.setMaximumFractionDigits(0);
    return new NumberFormatBuilder(format);
  }
  
  /**
   * Shortens a byte count using binary units, e.g. 1536 becomes "1.5K".
   */
  public static String shortenNumberInBytes(long bytes) {
    if (bytes < 1024) {
      return String.valueOf(bytes);
    }
    
    // exp is the floor of log base 1024. A long stays under 1024^7, so exp is 1 to 6 and the
    // letter lookup stays in range. Example: 1536 gives exp 1, so the letter is "K" and the value
    // is 1.5, giving "1.5K".
    int exp = (int) (Math.log(bytes) / Math.log(1024));
    String pre = String.valueOf(("KMGTPEZY").charAt(exp - 1));
    return new StrBuilder(NumberFormatBuilder.number().grouping(true).maxFractions(1).build().format(bytes / Math.pow(1024, exp)))
        .append(pre).toString();
  }
  
  private static DecimalFormat createDefault() {
    // US symbols fix '.' as the decimal separator and ',' as the grouping separator whatever the
    // device locale.
    DecimalFormat format = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
    format.setMaximumFractionDigits(3);
    format.setMaximumIntegerDigits(Integer.MAX_VALUE);
    format.setMinimumFractionDigits(0);
    format.setMinimumIntegerDigits(1);
    format.setGroupingUsed(true);
    format.setParseIntegerOnly(false);
    
    return format;
  }
  
  private final DecimalFormat format;
  
  private NumberFormatBuilder(DecimalFormat format) {
    this.format = format;
  }
  
  @Override
  public DecimalFormat build() {
    return format;
  }
  
  public NumberFormatBuilder grouping(boolean grouping) {
    format.setGroupingUsed(grouping);
    return this;
  }
  
  public NumberFormatBuilder maxFractions(int total) {
    format.setMaximumFractionDigits(total);
    return this;
  }
  
  public NumberFormatBuilder maxIntegers(int total) {
    format.setMaximumIntegerDigits(total);
    return this;
  }
  
  public NumberFormatBuilder minFractions(int total) {
    format.setMinimumFractionDigits(total);
    return this;
  }
  
  public NumberFormatBuilder minIntegers(int total) {
    format.setMinimumIntegerDigits(total);
    return this;
  }

}
