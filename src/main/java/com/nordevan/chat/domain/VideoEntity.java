/*
 * Plain data holder for one video: file path, duration, title, size and ID.
 */
package com.nordevan.chat.domain;

public class VideoEntity {
	 public String filePath;
	 public int duration;
	 public String title;
	 public int size;
	 public int ID;
}
