package com.galribex.util.obj;

/** The "extra" block of a config: refresh cycle, report host and colours. */
public class Extra {
	public int cycleTime;
	public int locationOn;
	public int transition;
	public int bgRed, bgGreen, bgBlue, bgAlpha;
	public int fgRed, fgGreen, fgBlue, fgAlpha;
	public String report;
}
