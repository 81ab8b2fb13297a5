/*
 * Swaps Welcome's layout for welcomemic; Next still just closes the page.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeMIC extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcomemic;
	}
}
