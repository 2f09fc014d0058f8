/*
 * Mutable record for one media frame and its description: picture size, rotation, flip flags,
 * drag, size and key-frame flags, data type, audio encode info, timestamps, frame rate and a byte
 * payload with its own length field. Fields are private and reached only through getters and
 * setters, which check nothing against each other.
 */
package d.c;

public class DataPacket {
	private int nWidth;
	private int nHeight;
	private int nRotate;
	private int nDragFalg;
		
	/**
	 * lVideotime and timeStamp are both longs; nothing in this class ties one to the other.
	 */
	private long lVideotime;
	
	public int getnDragFalg() {
		return nDragFalg;
	}

	public void setnDragFalg(int nDragFalg) {
		this.nDragFalg = nDragFalg;
	}

	public long getlVideotime() {
		return lVideotime;
	}

	public void setlVideotime(long lVideotime) {
		this.lVideotime = lVideotime;
	}

	public int getnRotate() {
		return nRotate;
	}

	public void setnRotate(int nRotate) {
		this.nRotate = nRotate;
	}

	private double dMalv;

	public double getDMalv() {
		return dMalv;
	}

	public void setDMalv(double dMalv) {
		this.dMalv = dMalv;
	}

	public int getnWidth() {
		return nWidth;
	}

	public void setnWidth(int nWidth) {
		this.nWidth = nWidth;
	}

	public int getnHeight() {
		return nHeight;
	}

	public void setnHeight(int nHeight) {
		this.nHeight = nHeight;
	}

	private int nInitAudioTs;

	public int getnInitAudioTs() {
		return nInitAudioTs;
	}

	public void setnInitAudioTs(int nInitAudioTs) {
		this.nInitAudioTs = nInitAudioTs;
	}

	private int nSizeFlag;

	public int getnSizeFlag() {
		return nSizeFlag;
	}

	public void setnSizeFlag(int nSizeFlag) {
		this.nSizeFlag = nSizeFlag;
	}

	private int nFlipUpDown;
	private int nFlipUV;
	private int nDataType;
	private long lAudioEncodeInfo;

	public int getnFlipUpDown() {
		return nFlipUpDown;
	}

	public void setnFlipUpDown(int nFlipUpDown) {
		this.nFlipUpDown = nFlipUpDown;
	}

	public int getnFlipUV() {
		return nFlipUV;
	}

	public void setnFlipUV(int nFlipUV) {
		this.nFlipUV = nFlipUV;
	}

	public int getnDataType() {
		return nDataType;
	}

	public void setnDataType(int nDataType) {
		this.nDataType = nDataType;
	}

	/**
	 * These accessors for lAudioEncodeInfo drop the l prefix, so callers use getAudioEncodeInfo
	 * and setAudioEncodeInfo.
	 */
	public long getAudioEncodeInfo() {
		return lAudioEncodeInfo;
	}

	public void setAudioEncodeInfo(long lAudioEncodeInfo) {
		this.lAudioEncodeInfo = lAudioEncodeInfo;
	}

	public int getnKeyFrameFlag() {
		return nKeyFrameFlag;
	}

	public void setnKeyFrameFlag(int nKeyFrameFlag) {
		this.nKeyFrameFlag = nKeyFrameFlag;
	}

	private int nKeyFrameFlag;
	private long timeStamp;
	/**
	 * nBuffLen is kept apart from dataBuff and nothing here checks it against the array length, so
	 * callers set both together.
	 */
	private int nBuffLen = 0;
	private byte[] dataBuff = null;

	/**
	 * Resets size, drag flag and buffer explicitly; every other field keeps its Java default of 0
	 * or 0.0.
	 */
	public DataPacket() {
		nWidth = 0;
		nHeight = 0;
		nDragFalg = 0;
		nBuffLen = 0;
		dataBuff = null;
	}
	
	public void setTimeStamp(long _timeStamp) {
		this.timeStamp = _timeStamp;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public int getnBuffLen() {
		return this.nBuffLen;
	}

	public void setnBuffLen(int _nBuffLen) {
		this.nBuffLen= _nBuffLen;
	}

	public byte[] getDataBuff() {
		return this.dataBuff;
	}

	/**
	 * Stores the caller's array reference as is, so later writes to that array show through
	 * getDataBuff.
	 */
	public void setDataBuff(byte[] _dataBuff){
		this.dataBuff = _dataBuff;
	}
	
	
	private int nFrameRate;
	
	public int getFrameRate() {
		return nFrameRate;
	}

	public void setFrameRate(int nFrameRate) {
		this.nFrameRate = nFrameRate;
	}
}
