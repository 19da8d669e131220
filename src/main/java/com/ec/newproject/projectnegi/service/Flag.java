package com.ec.newproject.projectnegi.service;

/**
 * Tells FavoriteActivity, when it comes back to the front, that FavoritePlayActivity asked to go
 * back to the player screen. It starts cleared.
 */
public class Flag {
	private boolean finishFlg = false;

	public boolean getFinishFlg() {
		return finishFlg;
	}

	public void setFinishFlg(boolean finishFlg) {
		this.finishFlg = finishFlg;
	}
}
