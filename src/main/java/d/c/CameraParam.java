/*
 * Mutable settings bag for a camera stream: width, height, qp, fr and recoder each have a plain
 * getter and setter, and a new object starts at 1920x1080 with qp 0, fr 1 and recoder 1.
 */
package d.c;

public class CameraParam {
	private int width = 1920;
	private int height = 1080;
	private int qp = 0;
	private int fr = 1; // 传递参数为0表示每包都清晰，1表示最后一包清晰

	private int recoder = 1; // 0表示不录像，1表示录像

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getQp() {
		return qp;
	}

	public void setQp(int qp) {
		this.qp = qp;
	}

	public int getFr() {
		return fr;
	}

	public void setFr(int fr) {
		this.fr = fr;
	}

	public int getRecoder() {
		return recoder;
	}

	public void setRecoder(int recoder) {
		this.recoder = recoder;
	}
}
