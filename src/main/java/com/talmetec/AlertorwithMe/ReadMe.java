/*
 * Shows the readme layout as a page whose Next button closes it.
 */
package com.talmetec.AlertorwithMe;

public class ReadMe extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.readme;
	}
}
