/*
 * Loads server.properties from the classpath once, in a static initializer, into a shared
 * Properties object that every getter reads. Some getters fall back to defaults when a key is
 * missing, and the three API getters add a query string when the URL has none. main prints one
 * vote setting and then a random pass or fail roll against it.
 */
package com.alsara.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropUtil 
{
	private static Properties properties = null;

	/**
	 * If load throws an IOException, it is only printed, leaving properties empty for every
	 * getter.
	 */
	static 
	{
		if ( properties == null )
		{
			InputStream in = PropUtil.class.getClassLoader().getResourceAsStream("server.properties");
			properties = new Properties();
			try {
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String flashScreenNeedCredits()
	{
		String useSet = properties.getProperty("flash-screen-need-credits");
		if ( useSet == null )
		{
			return String.valueOf( Settings.FLASH_SCREEN_NEED_CREDITS );
		}
		else
		{
			return useSet.trim();
		}
	}
	
	public static String getAddGiftInventoryAPI()
	{
		String addGiftInventoryAPI =  properties.getProperty("add-gift-inventory-api");
		if ( addGiftInventoryAPI.indexOf("?") == -1 ) addGiftInventoryAPI += "?a=a";
		return addGiftInventoryAPI;
	}
	
	public static String getCustomMsgAPI()
	{
		String customAPI =  properties.getProperty("custom-message-api");
		if ( customAPI.indexOf("?") == -1 ) customAPI += "?a=a";
		return customAPI;
	}
	
	public static String getDefaultSeatName()
	{
		return properties.getProperty("default-seat-name");
	}
	
	public static int getInitSeatValue()
	{
		String iseat = properties.getProperty("init-seat-value");
		if ( iseat == null )
		{
			return 199;
		}
		else
		{
			return Integer.parseInt(iseat.trim());
		}
	}
	
	public static String getIpLimit()
	{
		return properties.getProperty("iplimitation");
	}
	
	public static String getUpdateCreditsAPI()
	{
		String updateCreditsAPI =  properties.getProperty("update-user-credits-api");
		if ( updateCreditsAPI.indexOf("?") == -1 ) updateCreditsAPI += "?a=a";
		return updateCreditsAPI;
	}
	
	public static int getVoteProp ( String type ){
		// Type "100" reads key vote100, and an absent key yields 0.
		if( properties.getProperty("vote"+type) == null){
			return 0;
		}
		return  Integer.parseInt(properties.getProperty("vote"+type));
	}
	
	
	
	public static void main(String[] args) {
		
		System.out.println(getVoteProp("100"));
		
		
		String type = "100";
		int limit = getVoteProp ( type );
		// Prints "t" when a random 0 to 99 value is below the limit, as VoteEgg's roll wins, so
		// limit 30 gives about 30% "t".
		int value = (int)(Math.random()*100);
		
		
		// Value runs from 0 to 99, so limit 0 always prints f and a limit of 100 or more always
		// prints t.
		if( value >= limit){
			System.out.println("f");
		}else{
			System.out.println("t");
		}
		
		
		
		
	}
	
}
