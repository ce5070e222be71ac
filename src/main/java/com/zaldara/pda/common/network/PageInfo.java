package com.zaldara.pda.common.network;

/**
 * 分页请求的页码状态，由NetworkImpl按tag保存
 */
public class PageInfo {

	/** 已取到的页码 */
	public int pageIndex = 0;
	/** 总页数 */
	public int pageAll = 0;
	/** 还没有收到第一页的响应 */
	public boolean isNewRequest = true;

	/**
	 * 已取到最后一页
	 */
	public boolean isLoadingLastPage() {
		return !isNewRequest && pageIndex >= pageAll;
	}
}
