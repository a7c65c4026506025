/*
 * Declares an empty class with no fields or methods.
 */
package com.garnovia.lawchat.net.imgloader;

public class ImageLoader {
}
