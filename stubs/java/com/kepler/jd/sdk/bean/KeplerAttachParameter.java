// Stand-in for the JD Kepler SDK (not served): extra parameters for an opened page (none are used).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
