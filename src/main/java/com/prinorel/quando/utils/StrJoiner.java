package com.prinorel.quando.utils;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

/**
 * A substitute for apache's commons join. Also removes whitespaces from the tested strings. Examples:
 * 
 * <pre>
 *  Result: "a, b"
 *  StrJoiner.on(", ").join("a", "b");
 *  
 *  Result: "a, b"
 *  StrJoiner.on(", ").join("  a", " b");
 * </pre>
 */
public class StrJoiner {

  public static StrJoiner on(String separator) {
    return new StrJoiner(separator);
  }

  private final String separator;

  private StrJoiner(String separator) {
    this.separator = separator;
  }

  public String join(Iterable<?> iterels) {
    return iterels == null ? "" : join(iterels.iterator());
  }

  public String join(Iterator<?> iterator) {
    if (iterator == null) {
      return "";
    }

    StrBuilder builder = new StrBuilder();
    while (iterator.hasNext()) {
      Object o = iterator.next();
      if (o != null) {
        // Each part is trimmed, and null or blank parts are skipped. Example: join("a", null, " ",
        // " b") gives "a, b".
        String part = StringUtils.trim(o.toString());
        if (StringUtils.isNotBlank(part)) {
          // appendSeparator writes the separator only once the builder is non-empty, so the result
          // has no leading separator.
          builder.appendSeparator(separator).append(part);
        }
      }
    }

    return builder.trim().toString();
  }

  public String join(Object... vals) {
    // A null array becomes an empty list and yields "".
    return join(SafeList.asList(vals));
  }
}
