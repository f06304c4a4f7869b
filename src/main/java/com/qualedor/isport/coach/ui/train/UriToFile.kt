package com.qualedor.isport.coach.ui.train

import android.net.Uri
import java.io.File
import java.net.URI

/**
 * Converts a Uri to a File through java.net.URI; any URI that is not a file URI makes the File
 * constructor throw.
 */
object UriToFile : (Uri?) -> File {
    override fun invoke(uri: Uri?): File {
        return File(URI(uri.toString()))
    }
}
