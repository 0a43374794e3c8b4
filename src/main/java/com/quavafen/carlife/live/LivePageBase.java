/*
 * Base for live_service requests that keeps the page id subclasses send and refresh, where -1
 * marks that there is no valid page.
 */
package com.quavafen.carlife.live;

import com.quavafen.base.net.BaseNetRequest;

public class LivePageBase extends BaseNetRequest {
	protected int pageId = 0;

	@Override
	protected String getModuleName() {

		return "live_service";
	}

	public boolean isPageValid() {
		return pageId != -1;
	}

	public void setPageId(int pageId) {

		this.pageId = pageId;
	}

	public int getPageId() {

		return pageId;
	}
}
