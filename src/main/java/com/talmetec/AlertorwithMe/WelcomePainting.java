/*
 * Welcome page variant that inflates welcomepainting and keeps Next unchanged.
 */
package com.talmetec.AlertorwithMe;

public class WelcomePainting extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomepainting;
	}
}
