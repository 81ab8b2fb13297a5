/*
 * Reuses Welcome's Next-to-close page, filled from the welcomecall layout instead.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeCall extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomecall;
	}
}
