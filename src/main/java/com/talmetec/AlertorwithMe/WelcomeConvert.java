/*
 * A Welcome page whose only difference is the welcomeconvert layout.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeConvert extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomeconvert;
	}
}
