/*
 * Static helpers for null checks, stream and file copying, running actions with their exceptions
 * wrapped or printed, character counting, string normalizing and tokenizing, list filtering and
 * clamping. The two-argument copy feeds the three-argument copy, which does the byte copying for
 * both copyFile and inputStreamToFile, and those two release their streams through closeQuietly.
 * The char-delimiter tokenize overload and tokenizeLines both hand off to the StrMatcher overload,
 * and stripNonNumbers runs normalize first. No method keeps state between calls.
 */
package com.prinorel.quando.utils;

import com.prinorel.quando.async.UncheckedRunnable;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.predicate.AnyIdPredicate;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.lang3.text.StrMatcher;
import org.apache.commons.lang3.text.StrTokenizer;

public class Utils
{
  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  public static boolean areAllNull(Object... objects)
  {
    // A null array counts as all null, but an empty array gives false: areAllNull(null, null) is
    // true, areAllNull() is false.
    return (objects == null || objects.length != 0) && ObjectUtils.firstNonNull(objects) == null;
  }

  public static void closeQuietly(Closeable closeable)
  {
    try
    {
      if (closeable != null)
      {
        closeable.close();
      }
    }
    catch (IOException ignored)
    {
      // ignore
    }
  }

  public static int copy(InputStream input, OutputStream output) throws IOException
  {
    return copy(input, output, new byte[4096]);
  }

  /**
   * Reads until the stream reports end of input and closes neither stream; the caller owns both.
   */
  public static int copy(InputStream input, OutputStream output, byte buffer[]) throws IOException
  {
    long count = 0;
    for (int n = input.read(buffer); n != -1; n = input.read(buffer))
    {
      output.write(buffer, 0, n);
      count += n;
    }
    // The total is kept as a long so it cannot overflow; past Integer.MAX_VALUE bytes the copy
    // still finishes but -1 is returned.
    return count > Integer.MAX_VALUE ? -1 : (int) count;
  }

  public static void copyFile(File src, File dst)
  {
    FileInputStream fis = null;
    FileOutputStream fos = null;

    try
    {
      // Opening a FileOutputStream truncates its file, so copying a file onto itself would wipe
      // the source before it is read; paths are compared case-insensitively here.
      if (!src.getCanonicalPath().equalsIgnoreCase(dst.getCanonicalPath()))
      {
        fis = new FileInputStream(src);
        fos = new FileOutputStream(dst);
        copy(fis, fos);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Reached after success and after a caught failure alike, since the catch prints instead of
    // rethrowing; either stream may still be null.
    closeQuietly(fis);
    closeQuietly(fos);
  }

  public static void doAndRethrow(UncheckedRunnable r)
  {
    try
    {
      r.run();
    }
    catch (Throwable t)
    {
      // Every Throwable, runtime exceptions and errors included, comes out wrapped once more as
      // the cause of a new RuntimeException.
      throw new RuntimeException(t);
    }

  }

  public static void doQuietly(UncheckedRunnable r)
  {
    try
    {
      r.run();
    }
    catch (Throwable t)
    {
      // The failure is printed and swallowed, so the caller cannot tell whether r completed.
      t.printStackTrace();
    }

  }

  /**
   * Counts only the characters 0 to 9, not digits from other scripts; null gives 0.
   */
  public static int getAsciiNumberCount(String string)
  {
    int res = 0;

    if (string != null)
    {
      for (char c : string.toCharArray())
      {
        if (CharUtils.isAsciiNumeric(c))
        {
          res++;
        }
      }
    }

    return res;
  }

  public static int[] getIndexAndLength(String in, String seek)
  {
    int index = StringUtils.indexOfIgnoreCase(in, seek);
    int[] res;

    if (index == -1)
    {
      // A miss, or a null in or seek, gives {0, 0}; an empty seek matches at 0 and gives the same
      // pair.
      res = new int[]{0, 0};
    }
    else
    {
      // For in "Hello World" and seek "world" the result is {6, 5}, found case-insensitively.
      int amount = StringUtils.length(seek);
      res = new int[]{index, amount};
    }

    return res;
  }

  public static int getLetterCount(String string)
  {
    int res = 0;

    if (string != null)
    {
      for (char c : string.toCharArray())
      {
        // Character.isLetter also counts non-ASCII letters, unlike getAsciiNumberCount.
        if (Character.isLetter(c))
        {
          res++;
        }
      }
    }

    return res;
  }

  public static boolean hasRightToLeftChars(String string)
  {
    boolean res = false;

    if (!StringUtils.isBlank(string))
    {
      for (char currentChar : string.toCharArray())
      {
        // Four bidi categories count as right-to-left; the loop stops at the first such character,
        // and blank or null input gives false.
        if ((Character.getDirectionality(currentChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT)
            || (Character.getDirectionality(currentChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
            || (Character.getDirectionality(currentChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING)
            || (Character.getDirectionality(currentChar) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE))
        {
          res = true;
          break;
        }
      }
    }

    return res;
  }

  public static void inputStreamToFile(InputStream in, File outFile)
  {
    FileOutputStream fos = null;

    try
    {
      fos = new FileOutputStream(outFile);
      copy(in, fos);
    }
    catch (Exception e)
    {
      closeQuietly(in);
      closeQuietly(fos);
      // A partial file would be taken for a finished copy, e.g. by the font cache.
      outFile.delete();
      throw new RuntimeException(e);
    }

    // This also closes the caller's input stream, on failure too.
    closeQuietly(in);
    closeQuietly(fos);
  }

  /**
   * A null array reports true, an empty one false; otherwise true as soon as one element is null.
   */
  public static boolean isAnyNull(Object... objects)
  {
    boolean res = true;

    if (objects != null)
    {
      for (Object obj : objects)
      {
        if (obj == null)
        {
          return res;
        }
      }
      res = false;
    }

    return res;
  }

  public static boolean isEqualByIds(List<? extends Id> lhs, List<? extends Id> rhs)
  {
    boolean res = false;

    // CollectionUtils.size treats null as size 0, so a null and an empty list pass this size check
    // together.
    if (CollectionUtils.size(lhs) == CollectionUtils.size(rhs))
    {
      // Only then is each lhs element tested against the predicate built from rhs.
      res = CollectionUtils.matchesAll(lhs, new AnyIdPredicate(rhs));
    }

    return res;
  }

  public static boolean isSameFile(File a, File b)
  {
    boolean res = false;

    try
    {
      // Comparison is case-sensitive, unlike copyFile, and any failure to resolve a path yields
      // false.
      res = a.getCanonicalPath().equals(b.getCanonicalPath());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return res;
  }

  public static String normalize(String string)
  {
    // Null becomes "" and whitespace runs collapse to one space with ends trimmed: "  a \t b "
    // gives "a b".
    return StringUtils.normalizeSpace(StringUtils.defaultString(string));
  }

  /**
   * Keeps only ASCII digits, so "+1 (555) 12" gives "155512"; null gives "".
   */
  public static String stripNonNumbers(String string)
  {
    String normalized = normalize(string);
    StrBuilder strBuilder = new StrBuilder(normalized.length());
    for (char c : normalized.toCharArray())
    {
      if (CharUtils.isAsciiNumeric(c))
      {
        strBuilder.append(c);
      }
    }

    return strBuilder.toString();
  }

  public static <T> List<T> subtract(List<T> lhs, Predicate<T> predicate)
  {
    List<T> res;

    // lhs must be non-null and, when not empty, modifiable, since matches are removed from it.
    if (lhs.isEmpty())
    {
      res = new SafeList<>();
    }
    else
    {
      List<T> lhsClone = new SafeList<>(lhs);
      res = new SafeList<>();

      // The loop walks lhsClone rather than lhs because lhs is changed inside it.
      for (T current : lhsClone)
      {
        if (predicate.evaluate(current))
        {
          res.add(current);
          // remove drops the first equal element; each matching duplicate in the clone triggers
          // its own removal, so all copies leave lhs.
          lhs.remove(current);
        }
      }
    }

    return res;
  }

  public static List<String> tokenize(String string, char delimiter)
  {
    return tokenize(string, StrMatcher.charMatcher(delimiter));
  }

  public static List<String> tokenize(String string, StrMatcher delimiter)
  {
    // The trimmer strips whitespace around each token, and StrTokenizer by default drops empty
    // tokens: "a, ,b" split on ',' gives [a, b].
    return new StrTokenizer(string, delimiter)
    .setTrimmerMatcher(StrMatcher.splitMatcher())
    .getTokenList();
  }

  public static List<String> tokenizeLines(String string)
  {
    // "\r\n" yields an empty token between the two characters, which is dropped, so Windows line
    // ends need no special case.
    return tokenize(string, StrMatcher.charSetMatcher('\n', '\r', '\f'));
  }

  /**
   * Clamps value into [min, max]: truncate(0, 15, 10) gives 10, truncate(0, -3, 10) gives 0; if
   * min exceeds max, min wins.
   */
  public static int truncate(int min, int value, int max)
  {
    return Math.max(min, Math.min(value, max));
  }

  /**
   * Blocks instantiation; all members are static.
   */
  private Utils()
  {
  }

}
