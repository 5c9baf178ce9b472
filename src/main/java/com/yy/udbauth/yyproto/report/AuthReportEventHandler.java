/*
 * Decodes report events for AuthReportImpl: only status events are unmarshalled into an ETStatus
 * and handed back to the report for delivery to watchers.
 */
package com.yy.udbauth.yyproto.report;

import com.yy.udbauth.yyproto.outlet.AuthReportEvent;

/**
 * 上报事件处理
 * 
 */
public class AuthReportEventHandler{
	static final int SCODE = 50108;
	private AuthReportImpl mReport;

	public AuthReportEventHandler(AuthReportImpl report) {
		super();
		mReport = report;
	}

	public void onEvent(int eventType, byte[] data) {
		// Fixed module type passed to onStatus, which does not use it.
		int moduleType = 3;

        switch (eventType){
			case AuthReportEvent.evtType_status:
				onStatus(moduleType, eventType, data);
				break;

        default:
            break;
        }
	}

  public void onStatus(int moduleType, int eventType, byte[] data) {
  	AuthReportEvent.ETStatus evt = new AuthReportEvent.ETStatus();
  	evt.unmarshal(data);
  	mReport.sendEvent(evt);
  }
}
