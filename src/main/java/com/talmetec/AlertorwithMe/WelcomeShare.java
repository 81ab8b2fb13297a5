/*
 * Overrides only PageLayout, so the welcomeshare layout gets Welcome's Next button.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeShare extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomeshare;
	}
}
