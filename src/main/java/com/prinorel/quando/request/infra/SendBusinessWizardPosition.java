package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports which step of the business setup wizard the current business has reached. It sends a GET
 * to ServiceProviders/Wizard with the step index and the serviceProviderId taken from the business
 * manager. Both valid and invalid responses map to true.
 */
public class SendBusinessWizardPosition extends HttpRequest<Boolean>
{
	/**
	 * The wizard steps are numbered 0 through 7 in order, and COMPLETED uses 100, leaving a gap.
	 */
	public enum Position
	{
		BasicDetails	(0),
		Location		(1),
		Workhours		(2),
		Services		(3),
		Images			(4),
		Description		(5),
		Employees		(6),
		Advanced		(7),
		
		COMPLETED		(100);
		
		private final int index;
		
		/**
		 * A linear search over values(); an unknown index such as 8 or -1 falls back to
		 * BasicDetails.
		 */
		public static Position fromIndex(int index)
		{
			for (Position position : values())
			{
				if (position.index == index)
				{
					return position;
				}
			}
			
			return BasicDetails;
		}
		
		private Position(int index)
		{
			this.index = index;
		}
	}
	
	private final Position position;
	
	public SendBusinessWizardPosition(Position position)
	{
		super(HttpMethod.GET, "ServiceProviders/Wizard");
		this.position = position;
	}

	@Override
	protected Map<String, String> createUrlParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		// Sends the numeric index, not the enum name; for example, Images is sent as "4".
		params.put("wizardPosition", String.valueOf(position.index));
		params.put("serviceProviderId", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
		return params;
	}

	@Override
	protected Boolean parseInvalidResponse(HttpResponse response, byte[] content)
	{
		return true;
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return true;
	}
}
