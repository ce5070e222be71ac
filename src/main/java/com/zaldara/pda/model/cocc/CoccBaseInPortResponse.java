/*
 * Reply wrapper whose success flag is text, so callers compare it with "true" rather than test a
 * boolean; the nested ReturnObject carries the schedule and the task id changes.
 */
package com.zaldara.pda.model.cocc;

import java.util.ArrayList;
import java.util.List;

/**
 * COCC进港类应答：success为"true"时returnObject为班组的进港排班及新增、删除的任务
 */
public class CoccBaseInPortResponse {

	private String success;
	private ReturnObject returnObject;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public ReturnObject getReturnObject() {
		return returnObject;
	}

	public void setReturnObject(ReturnObject returnObject) {
		this.returnObject = returnObject;
	}

	/**
	 * 班组进港排班推文
	 */
	public static class ReturnObject {
		/**
		 * Raw ArrayLists with no element type; each id must be cast by the reader, and its runtime
		 * type depends on what the parser produced.
		 */
		private ArrayList addTaskId;
		private ArrayList delTaskId;
		private List<ArvSchedule> arvTeamSchedule;

		public ArrayList getAddTaskId() {
			return addTaskId;
		}

		public void setAddTaskId(ArrayList addTaskId) {
			this.addTaskId = addTaskId;
		}

		public ArrayList getDelTaskId() {
			return delTaskId;
		}

		public void setDelTaskId(ArrayList delTaskId) {
			this.delTaskId = delTaskId;
		}

		public List<ArvSchedule> getArvTeamSchedule() {
			return arvTeamSchedule;
		}

		public void setArvTeamSchedule(List<ArvSchedule> arvTeamSchedule) {
			this.arvTeamSchedule = arvTeamSchedule;
		}
	}
}
