/*
 * Shared fixed RGB colors for the views; BACKGROUND and HIGHLIGHT_AS_PANEL_BKG hold the same 220
 * gray.
 */
package com.telvevel.views;

import java.awt.Color;

public class CustomColor {
	public static final Color HIGHLIGHT = new Color(225, 225, 225);
	public static final Color HIGHLIGHT_AS_PANEL_BKG = new Color(220, 220, 220);
	public static final Color BACKGROUND = new Color(220, 220, 220);
	public static final Color LIGHT_YELLOW_GREEN = new Color(153, 204, 0);
}
