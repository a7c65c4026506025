/*
 * Declares the callbacks an image preview fires when the user saves an image to the photo album or
 * to a collection.
 */
package com.garnovia.lawchatlib.imgbrowser;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 点击保存图片的回调
 */
public class PreViewLongBack {

	public interface ImgPreLongClickBack {

		/**
		 * @注释 回调点击保存图片到相册的方法
		 * @param imgData
		 */
		public abstract void setPreImgSaveToPhoto(Bitmap imgData, String imgUrl,
												  String ptitle);

		public abstract void setPreImgSaveToCollect(String imgData,
													ArrayList<String> imgs, String curUrl,
													String title, String desc, String icon, String posturl);


	}

}
