package imaging

import android.media.Image
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Processes each image queued on the processor's channel, closing it afterwards, until the
 * processor closes the channel or cancels its scope.
 */
class ProcessingTask(
    private val processor: ImageProcessor,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (image in processor.channel.channel) {
            (image as Image).use { ImageProcessor.processImage(processor, it, false) }
        }
    }
}
