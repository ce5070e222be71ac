/*
 * Reply wrapper with a text success flag, an exception message and a nested ReturnObject giving
 * the user's duty state; region and team choices each come as a list plus a selected entry.
 */
package com.zaldara.pda.model.signIn;

import java.util.List;

/**
 * 签到状态（getUserInfo.do的返回）
 */
public class SignInStatus {

	/**
	 * A string, so testing it needs a string comparison, not a boolean check.
	 */
	private String success;
	private String exceptionMessage;
	private ReturnObject returnObject;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public ReturnObject getReturnObject() {
		return returnObject;
	}

	public void setReturnObject(ReturnObject returnObject) {
		this.returnObject = returnObject;
	}

	/**
	 * 用户的值班信息
	 */
	public static class ReturnObject {

		private String role;
		/**
		 * role and state are free strings; nothing here limits their values.
		 */
		private String state;
		private String userName;
		private String department;
		/**
		 * Area does not override equals, so finding the selected region in regionList means
		 * comparing getId() values, not object references.
		 */
		private Area regionSelected;
		private List<Area> regionList;
		/**
		 * Same selected-plus-list pairing as the region, with the same id comparison needed.
		 */
		private Area teamSelected;
		private List<Area> teamList;

		public String getRole() {
			return role;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public Area getRegionSelected() {
			return regionSelected;
		}

		public void setRegionSelected(Area regionSelected) {
			this.regionSelected = regionSelected;
		}

		public List<Area> getRegionList() {
			return regionList;
		}

		public void setRegionList(List<Area> regionList) {
			this.regionList = regionList;
		}

		public Area getTeamSelected() {
			return teamSelected;
		}

		public void setTeamSelected(Area teamSelected) {
			this.teamSelected = teamSelected;
		}

		public List<Area> getTeamList() {
			return teamList;
		}

		public void setTeamList(List<Area> teamList) {
			this.teamList = teamList;
		}

	}

	/**
	 * 区域或班组
	 */
	public static class Area {

		/**
		 * id is a string, so ids such as "7" and "07" compare as different.
		 */
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
