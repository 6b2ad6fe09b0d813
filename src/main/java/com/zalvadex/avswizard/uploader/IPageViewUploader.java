/*
 * Declares no members; classes can implement it only as a type.
 */
package com.zalvadex.avswizard.uploader;

public interface IPageViewUploader {
}
