/*
 * Inherits Welcome's page handling, supplying the welcometrackrec layout.
 */
package com.talmetec.AlertorwithMe;

public class WelcomeTrackRec extends Welcome {

	@Override
	protected int PageLayout()
	{
		return R.layout.welcometrackrec;
	}
}
