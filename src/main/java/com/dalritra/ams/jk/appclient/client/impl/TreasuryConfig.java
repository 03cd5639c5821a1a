/*
 * Loads the service URL and trust store password from a properties file under a given web
 * application root into static fields that TreasuryClientImpl reads when connecting, so initConfig
 * must run before any client call.
 */
package com.dalritra.ams.jk.appclient.client.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TreasuryConfig {

	private static final Logger logger = Logger.getLogger(TreasuryConfig.class); 
	public static String filePath = "/WEB-INF/config/treasuryService/treasuryConfig.properties";
	
	public static String clientURL ;
	public static String cerPath;//证书
	public static String passCode;
	
	@SuppressWarnings("all")
	public static void initConfig(String appURL) throws Exception {
		// The root is joined to filePath without adding a separator, e.g. /srv/app becomes
		// /srv/app/WEB-INF/config/treasuryService/treasuryConfig.properties.
		File file = new File(appURL+filePath);
		InputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			logger.error("treasuryConfig.properties文件未找到",e);
			throw new Exception("treasuryConfig.properties文件未找到");
		}
		Properties properties = new Properties();
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		clientURL = properties.getProperty("clientURL");
		passCode = properties.getProperty("passCode");
		// A missing or empty clientURL stops loading before cerPath is set.
		if( clientURL == null || "".equals(clientURL)){
			throw new Exception("业支金库客户端工具配置路径为空,无法提供服务");
		}
		if( file != null && file.getParent() != null){
			// The trust store is expected beside the properties file, in the same directory.
			cerPath = file.getParent() + "/treasuryService.jks"; 
		}
	}
	
	
}
