/*
 * Shows welcomestop through Welcome's onCreate, which wires Next to finish.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeStop extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomestop;
	}
}
