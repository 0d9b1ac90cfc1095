// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}
