/*
 * Decodes a video frame packet: a 28-byte header of seven little-endian 32-bit words, followed by
 * the frame data. initVideoData and initVideoData2 read the same header but treat the words at
 * offsets 16 and 20 differently; the second turns offset 20 into a record time through
 * getDatetime. Both return null when the stated length is invalid or not covered by the buffer.
 */
package d.c;

import java.util.Calendar;

public class VideoData {
	private int nDataType;		// 数据类型
	private long lTS;			// 时间戳
	private int nDataLen;		// 数据长度
	private int nWide;			// 图像的宽
	private int nHigh;			// 图像的高
	private int nFrameCount;	// 1s内的视频帧数
	private int nFlipUV; 		// U,V是否反转: 0-不反转，1-反转,默认0
	private boolean bKey;		// 是否是关键帧
	private int nUpDown;		// 是否上下翻转 0-否 1-是
	private byte[] bufVideo;	// 数据部分
	private long lRecordTime;	// 录像时间(秒)
	
	/**
	 * Set only by initVideoData: lMalv is the low 14 bits of the word at offset 16, and sMalv is
	 * that number followed by "KB".
	 */
	private String sMalv;
	private long lMalv;
	
	/**
	 * initVideoData2 never sets nFlipUV, so its objects keep this 0.
	 */
	public VideoData() {
		lTS = 0;
		nFlipUV = 0;
	}
	
	public static VideoData initVideoData(byte[] buf) {
		VideoData vd = new VideoData();
		long lTemp = 0L;
		
		// 数据类型
		lTemp = Utility.bytesToLong(buf, 0, 4, true);
		vd.setnDataType((int)lTemp);
		// 时间戳
		lTemp = Utility.bytesToLong(buf, 4, 4, true);
		vd.setlTS(lTemp);
		// 数据长度
		lTemp = Utility.bytesToLong(buf, 8, 4, true);
		vd.setnDataLen((int)lTemp);
		// 数据帧的宽、高、参考帧
		lTemp = Utility.bytesToLong(buf, 12, 4, true);
		// Width is bits 0-11, height is bits 12-23 and the key-frame flag is bit 24. For example,
		// 0x011E0280 gives 640 by 480 as a key frame.
		vd.setnWide((int)(0xFFF & lTemp));
		vd.setnHigh((int)(0xFFF & (lTemp >> 12)));
		vd.setbKey(((lTemp >> 24) & 0x1) == 1);
		// 帧率与码率
		lTemp = Utility.bytesToLong(buf, 16, 4, true);
		long lMalv = lTemp & 0x3FFF;
		vd.setlMalv(lMalv);
		vd.setsMalv(String.valueOf(lMalv) + "KB");
		// The frame count is the 18 bits above the low 14, i.e. bits 14-31.
		vd.setnFrameCount((int)((lTemp >> 14) & 0x0003FFFF));
		vd.setnFlipUV((int)((Utility.bytesToLong(buf, 20, 4, true) >> 31) & 0x1));
		vd.setnUpDown((int)((Utility.bytesToLong(buf, 24, 4, true) >> 5) & 0x1));
		
		// For a null buffer, or one shorter than 12 bytes, bytesToLong returns -1 as the length.
		// That fails the first test and gives null before buf.length is read. Otherwise the length
		// must be below 2 MiB and fit after the header. The data is copied, so the result does not
		// share the input array.
		if (vd.getnDataLen() >= 0 && vd.getnDataLen() < 2 * 1024 * 1024
				&& buf.length - 28 >= vd.getnDataLen()) {
			vd.setBufVideo(new byte[vd.getnDataLen()]);
			
			System.arraycopy(buf, 28, vd.getBufVideo(), 0, vd.getnDataLen());
		} else {
			vd = null;
		}
		
		return vd;
	}
	
	public static VideoData initVideoData2(byte[] buf) {
		VideoData vd = new VideoData();
		long lTemp = 0L;
		
		// 数据类型
		lTemp = Utility.bytesToLong(buf, 0, 4, true);
		vd.setnDataType((int)lTemp);
		// 时间戳
		lTemp = Utility.bytesToLong(buf, 4, 4, true);
		vd.setlTS(lTemp);
		// 数据长度
		lTemp = Utility.bytesToLong(buf, 8, 4, true);
		vd.setnDataLen((int)lTemp);
		// 数据帧的宽、高、参考帧
		lTemp = Utility.bytesToLong(buf, 12, 4, true);
		vd.setnWide((int)(0xFFF & lTemp));
		vd.setnHigh((int)(0xFFF & (lTemp >> 12)));
		vd.setbKey(((lTemp >> 24) & 0x1) == 1);
		// 帧率
		lTemp = Utility.bytesToLong(buf, 16, 4, true);
		vd.setnFrameCount((int)((lTemp >> 14) & 0x0003FFFF));
		// Here offset 20 is a packed date and time, not the word that holds the UV flag.
		lTemp = Utility.bytesToLong(buf, 20, 4, true);
		vd.setlRecordTime(getDatetime(lTemp));
		vd.setnUpDown((int)((Utility.bytesToLong(buf, 24, 4, true) >> 5) & 0x1));
		
		if (vd.getnDataLen() >= 0 && vd.getnDataLen() < 2 * 1024 * 1024
				&& buf.length - 28 >= vd.getnDataLen()) {
			vd.setBufVideo(new byte[vd.getnDataLen()]);
			
			System.arraycopy(buf, 28, vd.getBufVideo(), 0, vd.getnDataLen());
		} else {
			vd = null;
		}
		
		return vd;
	}
	
	/**
	 * Unpacks the year since 2000 from bits 0-5, the 1-based month from 6-9, the day from 10-14,
	 * the hour from 15-19, the minute from 20-25 and the second from 26-31. It uses the default
	 * time zone and returns seconds since the epoch. The millisecond field keeps the current
	 * time's value, which the division by 1000 drops.
	 */
	private static long getDatetime(long lDatetime) {
		Calendar calendar = Calendar.getInstance();
		
		int year = (int)(0x3F & lDatetime);
		int month = (int)((lDatetime >> 6) & 0xF);
		int day = (int)((lDatetime >> 10) & 0x1F);
		int hour = (int)((lDatetime >> 15) & 0x1F);
		int minute = (int)((lDatetime >> 20 ) & 0x3F);
		int second = (int)((lDatetime >> 26) & 0x3F);
		
		calendar.set(year + 2000, month - 1, day, hour, minute, second);
		
		return calendar.getTimeInMillis() / 1000;
	}

	public int getnDataType() {
		return nDataType;
	}

	public void setnDataType(int nDataType) {
		this.nDataType = nDataType;
	}

	public long getlTS() {
		return lTS;
	}

	public void setlTS(long lTS) {
		this.lTS = lTS;
	}

	public int getnDataLen() {
		return nDataLen;
	}

	public void setnDataLen(int nDataLen) {
		this.nDataLen = nDataLen;
	}

	public int getnWide() {
		return nWide;
	}

	public void setnWide(int nWide) {
		this.nWide = nWide;
	}

	public int getnHigh() {
		return nHigh;
	}

	public void setnHigh(int nHigh) {
		this.nHigh = nHigh;
	}

	public int getnFrameCount() {
		return nFrameCount;
	}

	public void setnFrameCount(int nFrameCount) {
		this.nFrameCount = nFrameCount;
	}

	public boolean isbKey() {
		return bKey;
	}

	public void setbKey(boolean bKey) {
		this.bKey = bKey;
	}

	public int getnFlipUV() {
		return nFlipUV;
	}

	public void setnFlipUV(int nFlipUV) {
		this.nFlipUV = nFlipUV;
	}

	public int getnUpDown() {
		return nUpDown;
	}

	public void setnUpDown(int nUpDown) {
		this.nUpDown = nUpDown;
	}

	public byte[] getBufVideo() {
		return bufVideo;
	}

	public void setBufVideo(byte[] bufVideo) {
		this.bufVideo = bufVideo;
	}

	public long getlRecordTime() {
		return lRecordTime;
	}

	public void setlRecordTime(long lRecordTime) {
		this.lRecordTime = lRecordTime;
	}

	public String getsMalv() {
		return sMalv;
	}

	public void setsMalv(String sMalv) {
		this.sMalv = sMalv;
	}

	public long getlMalv() {
		return lMalv;
	}

	private void setlMalv(long lMalv) {
		this.lMalv = lMalv;
	}
}
