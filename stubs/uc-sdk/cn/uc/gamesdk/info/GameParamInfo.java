// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK.
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int				gameId;
	private FeatureSwitch	featureSwitch;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}

	@Override
	public String toString() {
		return "gameId=" + gameId + " " + featureSwitch;
	}
}
