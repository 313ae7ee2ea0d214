/*
 * Holds a single private string constant and no methods.
 */
package com.zalsavex.bloodpressurecanner;

public class Utils {
	private static final String DEV_HASH = "76BHYBEB6J2RT5D84766VFBYQJUEI";
}
