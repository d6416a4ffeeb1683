/*
 * Wraps one private SharedPreferences file named by the subclass, reading and writing strings and
 * string sets by key. Every write goes through apply(), which updates the in-memory values at once
 * and saves to disk in the background.
 */
package com.prinorel.quando.utils.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinorel.quando.App;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

@SuppressWarnings("WeakerAccess")
public abstract class PreferencesBase
{
  protected final SharedPreferences prefs;

  public PreferencesBase(String name)
  {
    prefs = App.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public void clear()
  {
    prefs.edit().clear().apply();
  }

  public String get(String name)
  {
    // A missing key reads as "", which has() treats as absent.
    return prefs.getString(name, "");
  }

  public Set<String> getAll(String name)
  {
    // A missing key gets a new empty set.
    return prefs.getStringSet(name, new HashSet<String>());
  }

  public boolean has(String key)
  {
    // A key holding only whitespace counts as absent.
    return prefs.contains(key) && StringUtils.isNotBlank(get(key));

  }

  public void put(String name, String value)
  {
    prefs.edit().putString(name, value).apply();
  }

  public void putAll(String name, Set<String> values)
  {
    prefs.edit().putStringSet(name, values).apply();
  }

  public void remove(String name)
  {
    prefs.edit().remove(name).apply();
  }

  @Override
  public String toString()
  {
    return toString("\n");
  }

  public String toString(String seperator)
  {
    StrBuilder strBuilder = new StrBuilder();
    for (Map.Entry<String, ?> current : prefs.getAll().entrySet())
    {
      // appendSeparator adds nothing before the first entry, so two entries with ", " give "a=1,
      // b=2", in whatever order getAll returns them.
      strBuilder.appendSeparator(seperator)
                .append(current.getKey())
                .append("=")
                .append(current.getValue() + "");
    }

    return strBuilder.toString();
  }

}
