/*
 * Renders a Duration as plain minutes when it is under an hour, otherwise as hours:minutes, with
 * unit words looked up through Config. present and presentWithZeroKey return one string, while
 * presentToArray splits the number from the unit. All three share df for the zero-padded minutes.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.utils.NumberFormatBuilder;

import java.text.DecimalFormat;

import org.joda.time.Duration;

public class DurationPresenter {
	/**
	 * Pads to at least two digits, so 5 leftover minutes print as 05.
	 */
	private final DecimalFormat df = NumberFormatBuilder.integer().minIntegers(2).build();
	public String present(Duration time)
	{
		// Minutes past the hour are total minutes minus 60 per full hour: 125 minutes gives 2
		// hours and 5, printed 2:05 with the plural unit; exactly one hour takes the singular key,
		// and under a minute prints 0.
		return time.getStandardHours() == 0 ? time.getStandardMinutes() + " " + Config.get().getDataHolder().getStrings().get("CBIZPROFILE_MIN")
				: (time.getStandardHours() + ":" + df.format(time.getStandardMinutes() - 60 * time.getStandardHours()) + " " + Config.get().getDataHolder().getStrings().get(time.getStandardHours() > 1 ? "CBIZPROFILE_HRS" : "CBIZPROFILE_HR"));
	}

	public String[] presentToArray(Duration duration) {
		return duration.getStandardHours() == 0 ? new String[] { "" + duration.getStandardMinutes(), Config.get().getDataHolder().getStrings().get("CBIZPROFILE_MIN") }
		: new String[] { duration.getStandardHours() + ":" + df.format(duration.getStandardMinutes() - 60 * duration.getStandardHours()),
				Config.get().getDataHolder().getStrings().get(duration.getStandardHours() > 1 ? "CBIZPROFILE_HRS" : "CBIZPROFILE_HR") };
	}

	public String presentWithZeroKey(Duration time, String zeroKey)
	{
		// Only an exactly zero duration uses the caller's zeroKey; 30 seconds still takes the
		// minutes branch and prints 0.
		return time.isEqual(Duration.ZERO) ? Config.get().getDataHolder().getStrings().get(zeroKey) :
				(time.getStandardHours() == 0 ? time.getStandardMinutes() + " " + Config.get().getDataHolder().getStrings().get("CBIZPROFILE_MIN")
						: (time.getStandardHours() + ":" + df.format(time.getStandardMinutes() - 60 * time.getStandardHours()) + " " + Config.get().getDataHolder().getStrings().get(time.getStandardHours() > 1 ? "CBIZPROFILE_HRS" : "CBIZPROFILE_HR")));
	}
}
