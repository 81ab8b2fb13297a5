package com.talmetec.AlertorwithMe;

/**
 * The Help form as shown on the first run, under the welcome pages.
 */
public class StartHelp extends SetHelp {
}
