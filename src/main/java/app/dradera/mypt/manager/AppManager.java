/*
 * Holds one app-wide constant flag, isSelfPT, fixed at false.
 */
package app.dradera.mypt.manager;

public class AppManager {
	public static final Boolean isSelfPT = false;
}
