// Stands in for QuickSDK's AppConfig: the channel settings the app ships in res/raw/channel (key=value lines).
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private final Properties config = new Properties();

	public static AppConfig getInstance() {
		return instance;
	}

	public void load(InputStream in) {
		config.clear();
		try {
			config.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getConfigValue(String key) {
		return config.getProperty(key);
	}
}
