/*
 * ImageView extensions, usable inside with(ImageLoader). loadPath throws FileNotFoundException
 * when the file is missing or BitmapFactory cannot decode it.
 */
package images

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.FileNotFoundException

object ImageLoader {
    fun ImageView.loadResource(resId: Int) = setImageResource(resId)

    fun ImageView.loadPath(path: String) =
        setImageBitmap(BitmapFactory.decodeFile(path) ?: throw FileNotFoundException(path))
}
