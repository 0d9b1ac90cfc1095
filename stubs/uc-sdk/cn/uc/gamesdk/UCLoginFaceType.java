// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK.
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
