/*
 * Describes which services a promotion covers: a single all-services string when isAllSubs holds,
 * otherwise the CPROMO_ON prefix, a space and the subservice names.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

public class PromotionPresenter {
	public String presentServices(Promotion promo)
	{
		String result;
		if (promo.isAllSubs())
		{
			result = Config.get().getDataHolder().getStrings().get("CPROMO_ONSERVICES");
		}
		else
		{
			List<String> subNames = new SafeList<>();
			StrJoiner j = StrJoiner.on(", ");
			// Names are collected in subservice order and joined with comma and space, e.g. A, B.
			for (BusinessSubservice bs : promo.getSubservices())
			{
				subNames.add(bs.getSubservice().getName());
			}
			result = Config.get().getDataHolder().getStrings().get("CPROMO_ON") + " " + j.join(subNames);
		}
		return result;
	}
}
