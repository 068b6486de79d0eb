/*
 * Holds two mutable static int IDs, each equal to its name's hex suffix.
 */
package app.res;

public abstract class ResourceStrings
{
	public static int string_7f120000 = 2131886080;
	public static int string_7f120001 = 2131886081;

}
