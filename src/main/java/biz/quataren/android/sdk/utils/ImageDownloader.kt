/*
 * Fetches video thumbnails and remote images off the calling thread and passes each bitmap, or
 * null on failure, to a whenDone callback. Both functions share one LRU cache keyed by the URL
 * string. A thumbnail cache hit calls whenDone at once on the caller's thread. Every other result
 * arrives on a new background thread, so UI work in the callback must be posted elsewhere.
 */
package biz.quataren.android.sdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.LruCache
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

internal object ImageDownloader {

    /**
     * The default sizeOf counts each entry as one, so this holds five bitmaps whatever their size
     * and evicts the least recently used.
     */
    private val cache = LruCache<String, Bitmap>(5)

    fun getVideoThumbnail(videoUrl: String, whenDone: (Bitmap?) -> Unit) {
        val cachedThumb = cache[videoUrl]
        if (cachedThumb != null) {
            whenDone(cachedThumb)
        } else {
            Thread {
                var thumbnail: Bitmap? = null
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    mediaMetadataRetriever.setDataSource(videoUrl, HashMap())
                    // Time 0 with OPTION_CLOSEST_SYNC picks the sync frame nearest the start of
                    // the video.
                    thumbnail = mediaMetadataRetriever.getFrameAtTime(
                        0,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )
                    // No frame gives null, which LruCache does not take.
                    thumbnail?.let { cache.put(videoUrl, it) }
                    whenDone(thumbnail)
                } catch (exception: IOException) {
                    Logger.warn("Thumbnail creation failed", exception)
                    whenDone(null)

                } catch (exception: RuntimeException) {
                    // An unreachable or unreadable video fails with an unchecked exception.
                    Logger.warn("Thumbnail creation failed", exception)
                    whenDone(null)
                } finally {
                    // Runs after success and after both failure paths, so every retriever created
                    // is released.
                    mediaMetadataRetriever.release()
                }
            }.start()
        }
    }

    fun downloadImage(url: String, whenDone: (Bitmap?) -> Unit) {
        Thread {
            val cachedImage = cache[url]
            if (cachedImage != null) {
                whenDone(cachedImage)
            } else {
                try {
                    // use closes the stream even if decoding throws, and undecodable data gives
                    // null, which reaches whenDone unchanged.
                    val image = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                    whenDone(image)
                } catch (e: MalformedURLException) {
                    Logger.warn("Invalid image URL: $url", e)
                    whenDone(null)
                } catch (e: IOException) {
                    Logger.warn("Failed to download image from URL: $url", e)
                    whenDone(null)
                }
            }
        }.start()
    }
}
