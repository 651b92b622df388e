/*
 * Names the two mirror directions that reverseImage in CropImageView accepts.
 */
package cn.dorvevio.photoedit.crop;

public class CropImageType {

	/**
	 * UP_DOWN mirrors the picture top to bottom, LEFT_RIGHT left to right.
	 */
	public enum REVERSE_TYPE {
		UP_DOWN, LEFT_RIGHT
	}
}
