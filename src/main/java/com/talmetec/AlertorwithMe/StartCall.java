package com.talmetec.AlertorwithMe;

/**
 * The Call form as shown on the first run, under the welcome pages.
 */
public class StartCall extends SetSOS {
}
