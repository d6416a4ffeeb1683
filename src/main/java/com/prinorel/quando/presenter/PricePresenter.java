/*
 * Shows a price as the free string when it is zero, otherwise as a number; the double overload
 * goes through a formatter built with minimum and maximum fraction digits of two.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.utils.NumberFormatBuilder;

import java.text.NumberFormat;

public class PricePresenter {
	private static final NumberFormat FORMATTER = NumberFormatBuilder.number().minFractions(2).maxFractions(2).build();
	
	public String present(double price)
	{
		return price == 0.0 ? Config.get().getDataHolder().getStrings().get("GENERAL_FREE") : FORMATTER.format(price);
	}

	public String present(int price)
	{
		return price == 0.0 ? Config.get().getDataHolder().getStrings().get("GENERAL_FREE") : String.valueOf(price);
	}

	public String present(IntRange price) {
		// IntRange decides on its own through isZero whether it counts as zero, and supplies its
		// own text through toString.
		return price.isZero() ? Config.get().getDataHolder().getStrings().get("GENERAL_FREE") : price.toString();
	}
}
