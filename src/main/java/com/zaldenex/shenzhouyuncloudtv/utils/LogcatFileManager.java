package com.zaldenex.shenzhouyuncloudtv.utils;

/**
 * 把 logcat 输出写入日志目录
 */
public class LogcatFileManager {
	private static final LogcatFileManager INSTANCE = new LogcatFileManager();
	private Process mProcess;

	public static LogcatFileManager getInstance() {
		return INSTANCE;
	}

	public void start(String folder) {
		Util.createDirectory(folder);
		try {
			mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f",
					folder + "/" + Util.formatTime("yyyyMMddHHmmss", System.currentTimeMillis()) + ".log"});
		} catch (Exception e) {
			mProcess = null;
		}
	}

	public void stop() {
		if (mProcess != null) {
			mProcess.destroy();
			mProcess = null;
		}
	}
}
