/*
 * Same Next-closes-page behaviour as Welcome, showing the welcomehelp layout.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeHelp extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomehelp;
	}
}
