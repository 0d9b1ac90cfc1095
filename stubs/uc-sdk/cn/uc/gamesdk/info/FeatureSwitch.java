// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK.
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private boolean	showExitUI;
	private boolean	showChangeAccount;

	public FeatureSwitch(boolean showExitUI, boolean showChangeAccount) {
		this.showExitUI = showExitUI;
		this.showChangeAccount = showChangeAccount;
	}

	@Override
	public String toString() {
		return "exitUI=" + showExitUI + " changeAccount=" + showChangeAccount;
	}
}
