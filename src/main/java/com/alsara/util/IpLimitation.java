/*
 * Decides whether a client may reach the servlet. With no configured limit, only requests whose
 * remote address equals the server's local address pass; otherwise the remote address must exactly
 * equal the configured value.
 */
package com.alsara.util;

import javax.servlet.http.HttpServletRequest;

public class IpLimitation {

	/**
	 * Judge if the servlet can be accessed by client
	 */
	public static boolean canAccess( HttpServletRequest request )
	{
		
		String locaAddr = request.getLocalAddr();
		String remoteAddr = request.getRemoteAddr();
		String ipLimit = PropUtil.getIpLimit();
		
		if ( Strings.nullOrEmpty( ipLimit ) ){
			if ( locaAddr.equals( remoteAddr ) ){
				return true;
			}
			else{
				return false;
			}			
		}
		else
		{
			if ( remoteAddr.equals(ipLimit)){
				return true;
			}
			else{
				return false;
			}
		}
		
	}
	
}
