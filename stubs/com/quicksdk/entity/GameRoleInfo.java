// Stands in for QuickSDK's GameRoleInfo: the role the game reports.
package com.quicksdk.entity;

public class GameRoleInfo {
	private String serverID;
	private String serverName;
	private String gameRoleName;
	private String gameRoleID;
	private String gameUserLevel;
	private String vipLevel;
	private String gameBalance;

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGameRoleName() {
		return gameRoleName;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public String getGameRoleID() {
		return gameRoleID;
	}

	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}

	public String getGameUserLevel() {
		return gameUserLevel;
	}

	public void setGameUserLevel(String gameUserLevel) {
		this.gameUserLevel = gameUserLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getGameBalance() {
		return gameBalance;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	/**
	 * This setter and every one below it drop their value in this stub, unlike QuickSDK's
	 * GameRoleInfo, which stores each one.
	 */
	public void setPartyName(String partyName) {
	}

	public void setRoleCreateTime(String roleCreateTime) {
	}

	public void setPartyId(String partyId) {
	}

	public void setGameRoleGender(String gameRoleGender) {
	}

	public void setGameRolePower(String gameRolePower) {
	}

	public void setPartyRoleId(String partyRoleId) {
	}

	public void setPartyRoleName(String partyRoleName) {
	}

	public void setProfessionId(String professionId) {
	}

	public void setProfession(String profession) {
	}

	public void setFriendlist(String friendlist) {
	}
}
