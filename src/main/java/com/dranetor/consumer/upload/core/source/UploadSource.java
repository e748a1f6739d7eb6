/*
 * Empty base type for the source returned by UploadComponents.createSource.
 */
package com.dranetor.consumer.upload.core.source;

public abstract class UploadSource
{
}
